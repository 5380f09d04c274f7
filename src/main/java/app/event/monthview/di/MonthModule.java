/*
 * Keeps the month view from construction, and on each providePresenter call creates a
 * MonthPresenter from both repositories, that view and a freshly created scheduler provider.
 */
package app.event.monthview.di;

import app.format.AppSchedulerProvider;
import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

public class MonthModule {
  private final MonthView view;

  public MonthModule(MonthView view) {
    this.view = view;
  }

  MonthPresenter providePresenter(AmosRepository dataSource,MailRepository mailRepository) {
    return new MonthPresenter(
        dataSource,
        mailRepository,
        view,
        AppSchedulerProvider.create()
    );
  }


}
