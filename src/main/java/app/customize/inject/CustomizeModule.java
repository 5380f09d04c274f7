/*
 * Holds the screen's view so that a CustomizePresenter can be built around it with the shared app
 * scheduler provider.
 */
package app.customize.inject;

import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

/**
 * Dagger module that provides the {@link CustomizePresenter}.
 */
public class CustomizeModule {
    public final CustomizeView view;

    public CustomizeModule(CustomizeView view) {
        this.view = view;
    }

    /**
     * Each call builds a new presenter; reuse is left to the component.
     */
    public CustomizePresenter createPresenter(MailRepository repository) {
        return new CustomizePresenter(repository, view, AppSchedulerProvider.getInstance());
    }
}
