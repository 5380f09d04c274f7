/*
 * Exposes the mail and Amos repositories; the default methods only forward to the two getters, so
 * implementers supply just those.
 */
package app.di;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

public interface AppComponent {

    MailRepository getMailRepository();
    AmosRepository getAmosRepository();

    default MailRepository mailRepository() {
        return getMailRepository();
    }

    default AmosRepository amosRepository() {
        return getAmosRepository();
    }

}
