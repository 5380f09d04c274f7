/*
 * Holds the search view and builds a presenter from a given repository, that view and the shared
 * scheduler provider.
 */
package app.search.presenter;

import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

public class SearchModule {
    public final SearchView view;

    public SearchModule(SearchView view) {
        this.view = view;
    }

    public SearchPresenter providePresenter(MailRepository repository) {
        return new SearchPresenter(repository, view, AppSchedulerProvider.getInstance());
    }
}
