/*
 * Holds the view and builds a DayEventPresenter from it, the two repositories and
 * SchedulerProvider.getInstance().
 */
package app.module.event.eventview.day.di;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import app.format.SchedulerProvider;

public class DayEventModule {
    public final DayEventContract view;

    public DayEventModule(DayEventContract view) {
        this.view = view;
    }


    /**
     * Creates a new presenter on each call; the component's memoizing wrapper limits it to one per
     * component.
     */
    public DayEventPresenter provideDayEventPresenter(AmosRepository repository, MailRepository mailRepository) {
        return new DayEventPresenter(repository, mailRepository, view, SchedulerProvider.getInstance());
    }

}
