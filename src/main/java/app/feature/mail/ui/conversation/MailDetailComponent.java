/*
 * Wires the mail detail screen: a builder collects the module and the app-wide component, the
 * constructor turns them into providers, and inject() gives the activity its presenter. The
 * repository is fetched from the app component on each request, while the presenter provider is
 * wrapped so one presenter is created lazily and then reused for the life of this component. The
 * providers are set in initialize(), which the constructor runs, so they exist before any inject
 * call.
 */
package app.feature.mail.ui.conversation;

import app.di.AppComponent;
import app.mvp.ActivityInjector;
import com.galtavel.app.data.source.MailRepository;

public final class MailDetailComponent implements MailDetailInjector {
    public final com.galtavel.app.module.detail.MailDetailActivity injectActivity(
            com.galtavel.app.module.detail.MailDetailActivity instance) {
        // Each injection reads the wrapped provider, which returns the same presenter instance
        // every time after the first.
        ActivityInjector.bindPresenter(instance, presenterProvider.get());
        return instance;
    }

    @Override
    public void inject(com.galtavel.app.module.detail.MailDetailActivity activity) {
        injectActivity(activity);
    }
    public static Builder builder() {
        return new Builder();
    }

    public javax.inject.Provider<MailDetailPresenter> presenterProvider;
    public javax.inject.Provider<MailRepository> repositoryProvider;

    public final void initialize(final MailDetailModule module, final AppComponent appComponent){
        this.repositoryProvider = new RepositoryProvider(appComponent);
        this.presenterProvider = dagger.internal.DoubleCheck.provider(PresenterFactory.create(module, repositoryProvider));
    }

    public MailDetailComponent(MailDetailModule module, AppComponent appComponent) {
        initialize(module, appComponent);
    }

    public static final class Builder {
        public MailDetailModule module;
        public AppComponent appComponent;

        public Builder() {
        }

        public Builder setModule(MailDetailModule module) {
            dagger.internal.Preconditions.checkNotNull(module);
            this.module = module;
            return this;
        }

        public Builder setAppComponent(AppComponent appComponent) {
            dagger.internal.Preconditions.checkNotNull(appComponent);
            this.appComponent = appComponent;
            return this;
        }

        /**
         * Both setters must have been called; a missing module or app component fails here before
         * any provider is built.
         */
        public MailDetailInjector build() {
            dagger.internal.Preconditions.checkBuilderRequirement(module, MailDetailModule.class);
            dagger.internal.Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
            return new MailDetailComponent(module, appComponent);
        }
    }

    public static class RepositoryProvider implements javax.inject.Provider<MailRepository> {
        public final AppComponent appComponent;

        public RepositoryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public MailRepository get() {
            MailRepository repository = appComponent.getMailRepository();
            // A null repository from the app component is rejected with an exception instead of
            // reaching the presenter.
            dagger.internal.Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable component method");
            return repository;
        }
    }
}
