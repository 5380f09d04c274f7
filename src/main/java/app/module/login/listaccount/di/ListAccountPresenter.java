package app.module.login.listaccount.di;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailDataSource;

import app.format.AccountManager2;
import app.format.SchedulerProvider;
import app.mvp.BasePresenter;

import java.util.List;

public class ListAccountPresenter extends BasePresenter<ListAccountView> {
  public ListAccountPresenter(AmosRepository amosRepository, MailDataSource mailDataSource,
      ListAccountView ListAccountView,
      SchedulerProvider schedulerProvider) {
    super(ListAccountView, schedulerProvider, mailDataSource);
  }

  /**
   * Reads accounts from the current profile on every call and passes that list, empty or not,
   * straight to the view.
   */
  public void loadAccounts() {
    List<AccountItem> accounts = AccountManager2.getProfile().getAccounts();
    this.view.showAccounts(accounts);
  }

  public void onAddAccountClick() {
      // opens the add-account screen, where the user chooses which kind of account to add
      this.view.showAddAccountScreen();
  }

  public void onSkipClick() {
    // Done: the accounts are set up, so the home screen opens.
    this.view.showHomeScreen();
  }
}
