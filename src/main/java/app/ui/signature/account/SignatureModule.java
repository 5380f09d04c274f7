/*
 * Keeps the signature view and builds a fresh SignaturePresenter per providePresenter call,
 * passing the view, the scheduler and then the repository.
 */
package app.ui.signature.account;

import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

public class SignatureModule {
    public final SignatureView view;

    public SignatureModule(SignatureView view) {
        this.view = view;
    }

    public SignaturePresenter providePresenter(MailRepository mailRepository) {
        return new SignaturePresenter(view, AppSchedulerProvider.getInstance(), mailRepository);
    }
}
