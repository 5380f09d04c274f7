/*
 * Contract for binding a ReminderEventPresenter into the reminder event activity.
 */
package app.ui.reminder;

import com.galtavel.app.module.setting.reminderevent.ReminderEventActivity;

public interface ReminderEventInjector {
    void inject(ReminderEventActivity reminderEventActivity);
}
