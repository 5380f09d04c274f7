package app.module.event.week.di;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

/**
 * This is a Dagger module. We use this to pass in the View dependency to
 * the {@link WeekPresenter}.
 */
public class WeekModule {

  /**
   * Bound view passed to every presenter this module creates.
   */
  public final WeekView view;

  public WeekModule(WeekView view) {
    this.view = view;
  }

  /**
   * Creates a new presenter per call; the component's DoubleCheck provides the single instance.
   */
  public WeekPresenter providePresenter(AmosRepository amosRepository, MailRepository mailRepository) {
    return new WeekPresenter(amosRepository, mailRepository, view, AppSchedulerProvider.getInstance());
  }

}
