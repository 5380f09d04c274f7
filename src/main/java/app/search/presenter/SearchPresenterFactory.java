/*
 * Builds search presenters on request by pulling a repository from its provider and passing it to
 * the module's providePresenter. get asks the provider each time, so repeated calls produce new
 * presenters unless the caller caches them, as SearchComponent does with DoubleCheck.
 */
package app.search.presenter;

import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchPresenterFactory implements Factory<SearchPresenter> {
    public final SearchModule module;

    public final Provider<MailRepository> repositoryProvider;

    public SearchPresenterFactory(SearchModule module, Provider<MailRepository> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public SearchPresenter get() {
        return provideCheckedPresenter(module, repositoryProvider.get());
    }

    public static SearchPresenterFactory create(
            SearchModule module, Provider<MailRepository> repositoryProvider) {
        return new SearchPresenterFactory(module, repositoryProvider);
    }

    public static SearchPresenter provideCheckedPresenter(
            SearchModule instance, MailRepository repository) {
        // A null presenter from the module fails here with a message instead of reaching the
        // activity.
        return Preconditions.checkNotNull(instance.providePresenter(repository),
            "Cannot return null from a non-@Nullable @Provides method");
    }
}
