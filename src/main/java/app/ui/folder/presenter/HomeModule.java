/*
 * Keeps the home view and builds a FolderMessagePresenter from the given repository, that view and
 * the shared scheduler. HomePresenterFactory calls providePresenter on every get().
 */
package app.ui.folder.presenter;

import com.galtavel.app.data.source.MailRepository;
import app.format.AppSchedulerProvider;

public class HomeModule {

    public final HomeView view;

    public HomeModule(HomeView view) {
        this.view = view;
    }

    /**
     * The scheduler comes from the shared AppSchedulerProvider instance.
     */
    public FolderMessagePresenter providePresenter(MailRepository repository) {
        return new FolderMessagePresenter(repository, view, AppSchedulerProvider.getInstance());
    }
}
