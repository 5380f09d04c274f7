package app.module.setting.passcode;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import app.format.AppSchedulerProvider;

/**
 * Holds the view so the presenter can be built with it; the scheduler always comes from the shared
 * AppSchedulerProvider instance.
 */
public class PassCodeModule {
    public final PassCodeView view;

    public PassCodeModule(PassCodeView view) {
        this.view = view;
    }

    /**
     * Each call builds a new presenter; callers get a single one only through the component's
     * memoizing provider.
     */
    public PassCodePresenter createPresenter(AmosRepository amosRepository, MailRepository mailRepository) {
        return new PassCodePresenter(
                amosRepository,
                mailRepository,
                view,
                AppSchedulerProvider.getInstance());
    }
}
