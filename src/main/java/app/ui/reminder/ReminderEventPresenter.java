/*
 * Reads and writes two reminder offsets kept in PreferenceStore and pushes them to the view.
 * setDefaultReminders shows both stored values. syncReminderOffset reports the stored value for
 * one type as the current selection. saveReminder stores a chosen ReminderOption and shows it.
 * When a preference is missing, the value falls back to the ReminderOption given in each call.
 */
package app.ui.reminder;

import com.galtavel.app.data.source.MailDataSource;

import app.constants.PreferenceKeys;
import app.constants.ReminderOption;
import app.format.SchedulerProvider;
import app.mvp.BasePresenter;
import app.prefs.PreferenceStore;

public class ReminderEventPresenter extends BasePresenter<ReminderEventView> {

    public ReminderEventPresenter(MailDataSource mailRepository,
                           ReminderEventView view,
                           SchedulerProvider schedulerProvider) {
        super(view, schedulerProvider, mailRepository);
    }

    // Reminder type 20020 is stored under the create key, 20021 under the all-day key.
    public void setDefaultReminders() {
        view.showReminder(20020,
                PreferenceStore.getInt(PreferenceKeys.getRemindCreateKey(),
                        ReminderOption.Minutes10Before.minutes));
        view.showReminder(20021,
                PreferenceStore.getInt(PreferenceKeys.getRemindAllDayKey(),
                        ReminderOption.Hour3Before.minutes));
    }

    public void syncReminderOffset(int remindType) {
        int minutes;

        // Uses the same key and fallback pairing as setDefaultReminders; any other type yields 0,
        // so syncReminderOffset(1) calls showSelectedReminder(0, 1).
        switch (remindType) {
            case 20021:
                minutes = PreferenceStore.getInt(PreferenceKeys.getRemindAllDayKey(),
                        ReminderOption.Hour3Before.minutes);
                break;
            case 20020:
                minutes = PreferenceStore.getInt(PreferenceKeys.getRemindCreateKey(),
                        ReminderOption.Minutes10Before.minutes);
                break;
            default:
                minutes = 0;
                break;
        }

        view.showSelectedReminder(minutes, remindType);
    }

    public void saveReminder(int remindType, ReminderOption option) {
        // A type other than 20020 or 20021 matches no case, so nothing is stored, yet the view
        // still receives option.minutes below.
        switch (remindType) {
            case 20021:
                PreferenceStore.putInt(PreferenceKeys.getRemindAllDayKey(), option.minutes);
                break;
            case 20020:
                PreferenceStore.putInt(PreferenceKeys.getRemindCreateKey(), option.minutes);
                break;
        }

        // The chosen value goes straight to the view; the preference is not read back.
        view.showReminder(remindType, option.minutes);
    }
}
