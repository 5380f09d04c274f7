package app.search.presenter;

import com.galtavel.app.data.source.MailRepository;

import f.a.b_2;
import f.a.d_2;

import h.a.a;

/**
 * Provider of SearchPresenter built from the module and a repository provider.
 */
public final class SearchPresenterFactory implements b_2<SearchPresenter> {
    public final SearchModule module;

    public final a<MailRepository> repositoryProvider;

    public SearchPresenterFactory(SearchModule module, a<MailRepository> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public SearchPresenter get() {
        // Fetches the repository on every call, so every call yields a new presenter.
        return provideCheckedPresenter(module, repositoryProvider.get());
    }

    public static SearchPresenterFactory create(
            SearchModule module, a<MailRepository> repositoryProvider) {
        return new SearchPresenterFactory(module, repositoryProvider);
    }

    public static SearchPresenter provideCheckedPresenter(
            SearchModule instance, MailRepository repository) {
        // providePresenter always constructs a presenter, so a non-null value reaches here.
        return d_2.c(instance.providePresenter(repository),
            "Cannot return null from a non-@Nullable @Provides method");
    }
}
