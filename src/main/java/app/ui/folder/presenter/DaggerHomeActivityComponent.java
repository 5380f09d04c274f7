/*
 * Connects a HomeActivity to a FolderMessagePresenter. The builder requires both a HomeModule and
 * an AppComponent. initialize() feeds a provider that reads the mail repository from the
 * AppComponent into HomePresenterFactory. inject() then fetches the presenter and gives it to
 * ActivityInjector.injectPresenter along with the activity.
 */
package app.ui.folder.presenter;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.home.HomeActivity;
import app.mvp.ActivityInjector;
import app.di.AppComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerHomeActivityComponent implements HomeComponent {
    public Provider<MailRepository> mailRepositoryProvider;

    public Provider<FolderMessagePresenter> presenterProvider;

    public DaggerHomeActivityComponent(HomeModule homeModuleParam, AppComponent appComponentParam) {
        initialize(homeModuleParam, appComponentParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(HomeActivity homeActivity) {
        injectMembers(homeActivity);
    }

    @SuppressWarnings("unchecked")
    public final void initialize(final HomeModule homeModuleParam, final AppComponent appComponentParam) {
        // This provider defers the AppComponent lookup until the factory needs a repository. Each
        // of its get() calls asks the AppComponent again.
        this.mailRepositoryProvider = new MailRepositoryProvider(appComponentParam);
        // The DoubleCheck wrapper memoizes the factory, so one component yields a single
        // FolderMessagePresenter however often inject() is called. The factory alone would build a
        // new presenter on every get().
        this.presenterProvider = DoubleCheck.provider(HomePresenterFactory.create(homeModuleParam, mailRepositoryProvider));
    }

    public final HomeActivity injectMembers(HomeActivity instance) {
        // The presenter is created lazily on the first inject() call, not when the component is
        // built.
        ActivityInjector.injectPresenter(instance, presenterProvider.get());
        return instance;
    }

    public static final class Builder {
        public HomeModule homeModule;

        public AppComponent appComponent;

        public Builder() {
        }

        public Builder homeModule(HomeModule homeModule) {
            this.homeModule = Preconditions.checkNotNull(homeModule);
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public HomeComponent build() {
            // These checks fail for any module or component whose setter was skipped, since the
            // setters themselves throw on null.
            Preconditions.checkBuilderRequirement(homeModule, HomeModule.class);
            Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
            return new DaggerHomeActivityComponent(homeModule, appComponent);
        }
    }

    public static class MailRepositoryProvider implements Provider<MailRepository> {
        public final AppComponent appComponent;

        public MailRepositoryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public MailRepository get() {
            // If the AppComponent returns null, an exception with this message is thrown before
            // any presenter is built.
            return Preconditions.checkNotNull(appComponent.mailRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
