package app.login.accountsetting;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

/**
 * Holds the view and builds the account setting presenter for it.
 */
public class AccountSettingModule {
    public final AccountSettingView view;

    public AccountSettingModule(AccountSettingView view) {
        this.view = view;
    }

    /**
     * The mail repository is passed where the presenter takes a MailDataSource; the scheduler is
     * the shared AppSchedulerProvider instance.
     */
    public AccountSettingPresenter provideAccountSettingPresenter(AmosRepository amosRepository, MailRepository mailRepository) {
        return new AccountSettingPresenter(
                amosRepository,
                mailRepository,
                view,
                AppSchedulerProvider.getInstance());
    }
}
