package app.module.event.month.di;

import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

/**
 * This is a Dagger module. We use this to pass in the View dependency to
 * the {@link MonthPresenter}.
 */
public class MonthModule {

    /**
     * The view every presenter from this module is bound to.
     */
    public final MonthView view;

    public MonthModule(MonthView view) {
        this.view = view;
    }

    /**
     * Each call builds a new presenter; caching is left to the component.
     */
    public MonthPresenter providePresenter(MailRepository repository) {
        return new MonthPresenter(repository, view, AppSchedulerProvider.getInstance());
    }

}
