/*
 * Drives the do-not-disturb settings screen by forwarding choices to DisturbView. Only the on/off
 * switch also persists the flag and marks the screen as changed.
 */
package app.module.setting.disturb;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailDataSource;
import app.format.SchedulerProvider;
import app.prefs.PreferenceStore;
import app.mvp.BasePresenter;

public class DisturbPresenter extends BasePresenter<DisturbView> {
    public boolean changed;

    public DisturbPresenter(AmosRepository amosRepository, MailDataSource mailRepository,
                            DisturbView view, SchedulerProvider schedulerProvider) {
        super(view, schedulerProvider, mailRepository);
    }


    /**
     * Passes -1 as the duration and stores nothing.
     */
    public void clearDisturbTime() {
        view.setDisturbDuration(-1);
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * The flag is written to PreferenceStore before the view updates, so the stored value is set
     * even if the view call throws.
     */
    public void setDisturbOn(boolean isOn) {
        PreferenceStore.putBoolean("key_disturb_on_off", isOn);
        view.setDisturbEnabled(isOn);
        markChanged();
    }

    public void setDisturbTime(int minutes) {
        view.showTimeOption(minutes);
    }

    public void markChanged() {
        changed = true;
    }
}
