/*
 * View contract for showing reminder offsets; showSelectedReminder takes minutes before the type,
 * the reverse of showReminder.
 */
package app.ui.reminder;

import app.mvp.BasePresenter;
import app.mvp.BaseView;

public interface ReminderEventView<P extends BasePresenter> extends BaseView<P> {
    void showReminder(int remindType, int minutes);

    void showSelectedReminder(int minutes, int remindType);
}
