/*
 * Keeps the list view passed at construction, and on each call combines it with the given
 * repository and a newly created scheduler provider into a new ListPresenter.
 */
package app.event.listview.di;

import app.format.AppSchedulerProvider;
import com.galtavel.app.data.source.MailRepository;

public class ListModule {
    private final ListView view;

    public ListModule(ListView view) {
        this.view = view;
    }

    ListPresenter providePresenter(MailRepository dataSource) {
        return new ListPresenter(
                dataSource,
                view,
                AppSchedulerProvider.create()
        );
    }
}
