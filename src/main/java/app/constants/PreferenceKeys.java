/*
 * Supplies fixed key strings for stored settings and lists, plus two ints: a default list view id
 * and a sync version number. Changing a literal means values written under the old string are no
 * longer found.
 */
package app.constants;

import app.format.DayViewUtils;

public class PreferenceKeys {
    /**
     * A static final int set once at class initialization from the LIST mode's modeId, so
     * getDefaultListView always returns that value.
     */
    public static final int defaultListViewType = DayViewUtils.CalendarMode.LIST.modeId;

    public static int getDefaultListView() {
        return defaultListViewType;
    }

    public static String getUploadSettingsKey() {
        return "is_upload_settings";
    }

    public static String getPassCodeKey() {
        return "key_show_pass_code";
    }

    /**
     * Remind and scheduled entries each have a list key and an index key, all with distinct
     * strings, so the two sets never share a key.
     */
    public static String getRemindListKey() {
        return "list_remind";
    }

    public static String getScheduledListKey() {
        return "list_scheduled";
    }

    public static String getRemindIndexKey() {
        return "remind_index";
    }

    public static String getScheduledIndexKey() {
        return "scheduled_index";
    }

    public static String getDefaultViewEventKey() {
        return "setting_default_view_event";
    }

    public static String getRemindAllDayKey() {
        return "setting_remind_all_day";
    }

    public static String getRemindCreateKey() {
        return "setting_remind_create";
    }

    public static String getStartWeekKey() {
        return "setting_start_week";
    }

    public static String getSettingsLatestKey() {
        return "settings_latest";
    }

    public static int getSyncVersion() {
        return 2;
    }

    public static String getSyncItemsNeededKey() {
        return "key_sync_items_needed";
    }
}
