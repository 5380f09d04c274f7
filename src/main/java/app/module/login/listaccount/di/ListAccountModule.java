/*
 * Holds the account-list view and builds a ListAccountPresenter from the two repositories, that
 * view and AppSchedulerProvider.create(); ListAccountPresenterFactory calls it once per get().
 */
package app.module.login.listaccount.di;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

public class ListAccountModule {
  public final ListAccountView view;

  public ListAccountModule(ListAccountView view) {
    this.view = view;
  }

  public ListAccountPresenter providePresenter(AmosRepository sendRepository,
      MailRepository mailRepository) {
    return new ListAccountPresenter(sendRepository, mailRepository, this.view,
        AppSchedulerProvider.create());
  }
}
