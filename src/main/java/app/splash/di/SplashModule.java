package app.splash.di;

import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

/**
 * Holds the view so the presenter can be built against it; the view is fixed for the module's
 * lifetime.
 */
public class SplashModule {
    public final SplashView view;

    public SplashModule(SplashView view) {
        this.view = view;
    }

    public SplashPresenter providePresenter(MailRepository repository) {
        // The scheduler comes from AppSchedulerProvider rather than from the graph, so it cannot be
        // swapped through this module.
        return new SplashPresenter(repository, view, AppSchedulerProvider.getInstance());
    }
}
