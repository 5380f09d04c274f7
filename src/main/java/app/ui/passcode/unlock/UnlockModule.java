/*
 * Holds the unlock view and builds a new UnlockPresenter on each providePresenter call, using that
 * view, the given repositories and the shared AppSchedulerProvider instance.
 */
package app.ui.passcode.unlock;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

public class UnlockModule {
    public final UnlockView view;

    public UnlockModule(UnlockView view) {
        this.view = view;
    }

    public UnlockPresenter providePresenter(AmosRepository amosRepository, MailRepository mailRepository) {
        return new UnlockPresenter(amosRepository, mailRepository, view, AppSchedulerProvider.getInstance());
    }
}
