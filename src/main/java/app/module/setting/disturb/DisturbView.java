/*
 * Callbacks the do-not-disturb screen offers its presenter: time option, on/off state and
 * duration.
 */
package app.module.setting.disturb;

import app.mvp.BaseView;
import app.mvp.BasePresenter;

public interface DisturbView<P extends BasePresenter> extends BaseView<P> {

    void showTimeOption(int minutes);

    void setDisturbEnabled(boolean isEnabled);

    void setDisturbDuration(int minutes);
}
