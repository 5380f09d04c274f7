package app.module.setting.disturb;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import app.format.SchedulerProvider2;

/**
 * Holds the view so the presenter can be built with it; the scheduler always comes from the shared
 * SchedulerProvider2 instance.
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
                SchedulerProvider2.getInstance());
    }
}
