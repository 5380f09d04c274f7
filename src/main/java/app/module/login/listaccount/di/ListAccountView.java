/*
 * Screen contract the account-list presenter drives: list stored accounts, or open the home or
 * add-account screen.
 */
package app.module.login.listaccount.di;

import com.galtavel.app.data.model.item.AccountItem;

import app.mvp.BasePresenter;
import app.mvp.BaseView;

import java.util.List;

public interface ListAccountView<P extends BasePresenter> extends BaseView<P> {
  void showAccounts(List<AccountItem> list);

  void showHomeScreen();

  void showAddAccountScreen();
}
