package app.module.setting.opensource;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import app.format.AppSchedulerProvider;

/**
 * Holds the view so the presenter can be built with it; the scheduler always comes from the shared
 * AppSchedulerProvider instance.
 */
public class OpenSourceModule {
    public final OpenSourceView view;

    public OpenSourceModule(OpenSourceView view) {
        this.view = view;
    }

    /**
     * Each call builds a new presenter; callers get a single one only through the component's
     * memoizing provider.
     */
    public OpenSourcePresenter createPresenter(AmosRepository amosRepository, MailRepository mailRepository) {
        return new OpenSourcePresenter(
                amosRepository,
                mailRepository,
                view,
                AppSchedulerProvider.getInstance());
    }
}
