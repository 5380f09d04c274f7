package app.module.event.eventview.week.di;

import com.galtavel.app.data.source.MailRepository;
import app.format.AppSchedulerProvider;

/**
 * Holds the view the presenter will drive; one module serves one view.
 */
public class WeekModule {

    public final WeekView view;

    public WeekModule(WeekView view) {
        this.view = view;
    }

    /**
     * The scheduler comes from the shared AppSchedulerProvider instance, not from injection.
     */
    public WeekPresenter providePresenter(MailRepository repository) {
        return new WeekPresenter(repository, view, AppSchedulerProvider.getInstance());
    }
}
