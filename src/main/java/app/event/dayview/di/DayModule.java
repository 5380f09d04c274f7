/*
 * Keeps the view given at construction and builds a new DayPresenter on each call from that view,
 * the supplied repository and a freshly created scheduler provider.
 */
package app.event.dayview.di;

import app.format.AppSchedulerProvider;
import com.galtavel.app.data.source.MailRepository;

public class DayModule {
  private final DayView view;

  public DayModule(DayView view) {
    this.view = view;
  }

  DayPresenter providePresenter(MailRepository dataSource) {
    return new DayPresenter(
        dataSource,
        view,
        AppSchedulerProvider.create()
    );
  }


}
