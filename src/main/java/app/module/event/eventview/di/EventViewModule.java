/*
 * Keeps the view and builds a new EventViewPresenter per call from it, the mail repository and
 * SchedulerProvider.getInstance().
 */
package app.module.event.eventview.di;

import com.galtavel.app.data.source.MailRepository;
import app.format.SchedulerProvider;

public class EventViewModule {
    public final EventViewContract view;


    public EventViewModule(EventViewContract view) {
        this.view = view;
    }

    public EventViewPresenter provideEventPresenter(MailRepository repository) {
        return new EventViewPresenter(repository, view, SchedulerProvider.getInstance());
    }

}
