package app.customize.inject;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.customize.CustomizeViewActivity;

import app.mail.client.base.ActivityInjector;
import app.mail.client.di.AppComponent;

import f.a.d_2;

import h.a.a;

// @formatter:off
@SuppressWarnings("checkstyle:all") public final class DaggerCustomizeComponent implements CustomizeComponent {
    public a<MailRepository> repositoryProvider;

    public a<CustomizePresenter> presenterProvider;

    public DaggerCustomizeComponent(CustomizeModule customizeModule, AppComponent appComponent) {
        initialize(customizeModule, appComponent);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    public final void initialize(CustomizeModule customizeModule, AppComponent appComponent) {
        // The repository is supplied by the app-wide component and shared across screens.
        this.repositoryProvider = new RepositoryProvider(appComponent);
        // The caching wrapper makes the presenter a single instance per component.
        this.presenterProvider = f.a.a.a(CustomizePresenterFactory.create(customizeModule, repositoryProvider));
    }

    @Override
    public void inject(CustomizeViewActivity activity) {
        injectCustomize(activity);
    }

    public final CustomizeViewActivity injectCustomize(CustomizeViewActivity instance) {
        // The first call builds the presenter; later calls on this component reuse it.
        ActivityInjector.inject(instance, presenterProvider.get());
        return instance;
    }

    public static final class Builder {
        public CustomizeModule customizeModule;

        public AppComponent appComponent;

        public Builder customizeModule(CustomizeModule customizeModule) {
            // A null module is rejected as soon as it is set.
            this.customizeModule = d_2.b(customizeModule);
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = d_2.b(appComponent);
            return this;
        }

        public CustomizeComponent build() {
            // build throws if either dependency is missing, before anything is constructed.
            d_2.a(customizeModule, CustomizeModule.class);
            d_2.a(appComponent, AppComponent.class);
            return new DaggerCustomizeComponent(customizeModule, appComponent);
        }
    }

    public static class RepositoryProvider implements a<MailRepository> {
        public final AppComponent appComponent;

        public RepositoryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public MailRepository get() {
            // A null repository from the app component fails here with a clear message.
            return d_2.c(appComponent.mailRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
