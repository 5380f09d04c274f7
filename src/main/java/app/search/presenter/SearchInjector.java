/*
 * Declares the single entry point that injects the search activity's dependencies.
 */
package app.search.presenter;

import com.galtavel.app.module.search.SearchActivity;

public interface SearchInjector {
    void inject(SearchActivity activity);
}
