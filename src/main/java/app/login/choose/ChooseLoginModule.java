/*
 * Holds the choose-login view and builds that screen's presenter from the two repositories,
 * pairing them with this view and the shared scheduler provider.
 */
package app.login.choose;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

public class ChooseLoginModule {

    public final ChooseLoginView view;

    public ChooseLoginModule(ChooseLoginView view) {
        this.view = view;
    }

    public ChooseLoginPresenter providePresenter(AmosRepository amosRepository,
                                                 MailRepository mailRepository) {
        return new ChooseLoginPresenter(amosRepository, mailRepository, view, AppSchedulerProvider.getInstance());
    }
}
