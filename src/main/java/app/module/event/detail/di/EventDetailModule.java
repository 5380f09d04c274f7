/*
 * Holds the detail view and builds the EventDetailPresenter from a MailRepository, that view and
 * the shared AppSchedulerProvider instance.
 */
package app.module.event.detail.di;

import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

public class EventDetailModule {
  public final EventDetailView view;

  public EventDetailModule(EventDetailView view) {
    this.view = view;
  }

  public EventDetailPresenter providePresenter(MailRepository mailRepository) {
    return new EventDetailPresenter(mailRepository, view, AppSchedulerProvider.getInstance());
  }
}
