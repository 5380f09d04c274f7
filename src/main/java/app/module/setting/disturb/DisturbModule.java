package app.module.setting.disturb;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import app.format.AppSchedulerProvider;

/**
 * Holds the view so the presenter can be built with it; the scheduler always comes from the shared
 * AppSchedulerProvider instance.
 */
public class DisturbModule {
    public final DisturbView view;

    public DisturbModule(DisturbView view) {
        this.view = view;
    }

    /**
     * Each call builds a new presenter; callers get a single one only through the component's
     * memoizing provider.
     */
    public DisturbPresenter createPresenter(AmosRepository amosRepository, MailRepository mailRepository) {
        return new DisturbPresenter(
                amosRepository,
                mailRepository,
                view,
                AppSchedulerProvider.getInstance());
    }
}
