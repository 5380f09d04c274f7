/*
 * Contract for injecting dependencies into the mail detail activity.
 */
package app.feature.mail.ui.conversation;

import com.galtavel.app.module.detail.MailDetailActivity;

public interface MailDetailInjector {
    void inject(MailDetailActivity activity);
}
