package app.module.login.listaccount.di;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailDataSource;

import mail.client.app.format.AccountManager;
import mail.client.app.format.SchedulerProviders;
import app.mvp.BasePresenter;

import java.util.List;

public class ListAccountPresenter extends BasePresenter<ListAccountView> {
  public ListAccountPresenter(AmosRepository amosRepository, MailDataSource mailDataSource,
      ListAccountView ListAccountView,
      SchedulerProviders.SchedulerProvider schedulerProvider) {
    super(ListAccountView, schedulerProvider, mailDataSource);
  }

  /**
   * Reads accounts from the current profile on every call and passes that list, empty or not,
   * straight to the view.
   */
  public void loadAccounts() {
    List<AccountItem> accounts = AccountManager.getProfile().getAccounts();
    this.view.showAccounts(accounts);
  }

  public void onAddAccountClick() {
      // let the user choose which kind of account to add
      this.view.showAccountTypes();
  }

  public void onSkipClick() {
    // Skip does not bypass account setup: it opens the add-account screen.
    this.view.showAddAccountScreen();
  }
}
