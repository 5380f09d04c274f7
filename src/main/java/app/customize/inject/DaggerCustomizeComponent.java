/*
 * Wires the folder customization screen. The builder collects a CustomizeModule and the
 * AppComponent, initialize turns them into providers, and inject hands the presenter to the
 * activity through ActivityInjector.inject. The MailRepository comes from the AppComponent. The
 * presenter provider is wrapped in DoubleCheck, so one presenter is built per component and every
 * inject call gets it.
 */
package app.customize.inject;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.customize.CustomizeViewActivity;

import app.mvp.ActivityInjector;
import app.di.AppComponent;

import dagger.internal.Preconditions;

import javax.inject.Provider;

// @formatter:off
@SuppressWarnings("checkstyle:all") public final class DaggerCustomizeComponent implements CustomizeComponent {
    public Provider<MailRepository> repositoryProvider;

    public Provider<CustomizePresenter> presenterProvider;

    public DaggerCustomizeComponent(CustomizeModule customizeModule, AppComponent appComponent) {
        initialize(customizeModule, appComponent);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    public final void initialize(CustomizeModule customizeModule, AppComponent appComponent) {
        // This must be set before the factory is created, because the factory keeps the provider
        // it is given.
        this.repositoryProvider = new RepositoryProvider(appComponent);
        this.presenterProvider = dagger.internal.DoubleCheck.provider(CustomizePresenterFactory.create(customizeModule, repositoryProvider));
    }

    @Override
    public void inject(CustomizeViewActivity activity) {
        injectCustomize(activity);
    }

    public final CustomizeViewActivity injectCustomize(CustomizeViewActivity instance) {
        // The first call builds the presenter; later calls on this component get the same
        // instance.
        ActivityInjector.inject(instance, presenterProvider.get());
        return instance;
    }

    public static final class Builder {
        public CustomizeModule customizeModule;

        public AppComponent appComponent;

        public Builder customizeModule(CustomizeModule customizeModule) {
            this.customizeModule = Preconditions.checkNotNull(customizeModule);
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public CustomizeComponent build() {
            // build() throws IllegalStateException if either setter was not called, and the
            // setters themselves reject null arguments.
            Preconditions.checkBuilderRequirement(customizeModule, CustomizeModule.class);
            Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
            return new DaggerCustomizeComponent(customizeModule, appComponent);
        }
    }

    public static class RepositoryProvider implements Provider<MailRepository> {
        public final AppComponent appComponent;

        public RepositoryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public MailRepository get() {
            // The repository is fetched from the AppComponent on every get(), and a null result
            // throws.
            return Preconditions.checkNotNull(appComponent.mailRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
