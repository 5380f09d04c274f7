package app.ui.folder.presenter;

import com.galtavel.app.data.source.MailRepository;
import app.format.SchedulerProvider2;

/**
 * Holds the view for the home presenter; one module serves one view.
 */
public class HomeModule {

    public final HomeView view;

    public HomeModule(HomeView view) {
        this.view = view;
    }

    /**
     * The scheduler comes from the shared SchedulerProvider2 instance.
     */
    public FolderMessagePresenter providePresenter(MailRepository repository) {
        return new FolderMessagePresenter(repository, view, SchedulerProvider2.getInstance());
    }
}
