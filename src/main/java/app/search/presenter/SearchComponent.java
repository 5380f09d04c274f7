/*
 * Wires the search screen's objects by hand. A Builder collects a SearchModule and an
 * AppComponent, the constructor turns them into providers, and inject hands the activity its
 * presenter. The mail repository is fetched from the AppComponent on every provider call. The
 * presenter provider is wrapped in DoubleCheck, so one component creates a single presenter and
 * reuses it for every injection.
 */
package app.search.presenter;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.search.SearchActivity;

import app.di.AppComponent;
import app.mvp.ActivityInjector;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchComponent implements SearchInjector {
    public Provider<MailRepository> repositoryProvider;
    public Provider<SearchPresenter> presenterProvider;

    public SearchComponent(SearchModule module, AppComponent appComponent) {
        this.initialize(module, appComponent);
    }

    public static Builder builder() {
        return new Builder();
    }

    public final void initialize(final SearchModule module, final AppComponent appComponent) {
        this.repositoryProvider = new RepositoryProvider(appComponent);
        // DoubleCheck caches the first presenter built, so injecting twice through the same
        // component binds the same instance. The factory reads the repository through
        // repositoryProvider only at that first call.
        this.presenterProvider = dagger.internal.DoubleCheck.provider(
            SearchPresenterFactory.create(module, repositoryProvider));
    }

    @Override
    public void inject(SearchActivity activty) {
        injectActivity(activty);
    }

    public final SearchActivity injectActivity(SearchActivity activity) {
        // Calling get here is what builds the presenter on first injection. That also runs its
        // constructor work, such as reading the last viewed account and its folders.
        ActivityInjector.bindPresenter(activity, presenterProvider.get());
        return activity;
    }

    public static final class Builder {
        public SearchModule module;

        public AppComponent appComponent;

        public Builder() {}

        public Builder setModule(SearchModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public Builder setAppComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        /**
         * Both setters must have been called first. A missing one fails here through
         * checkBuilderRequirement instead of later during injection.
         */
        public SearchInjector build() {
            Preconditions.checkBuilderRequirement(module, SearchModule.class);
            Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
            return new SearchComponent(module, appComponent);
        }
    }

    public static class RepositoryProvider implements Provider<MailRepository> {
        public final AppComponent component;

        public RepositoryProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public MailRepository get() {
            // A null repository from the AppComponent is rejected immediately, so the presenter is
            // never built with a null data source.
            return Preconditions.checkNotNull(component.getMailRepository(),
                "Cannot return null from a non-@Nullable component method");
        }
    }
}
