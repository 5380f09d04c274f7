/*
 * Holds the event screen's state: the calendar selector tree, the list kept as dayNames, and the
 * chosen view mode, all seeded in the constructor. updateCalendarList flattens the tree for
 * display, and the view-type methods read, change and show the mode. checkTimeZoneChange warns on
 * a fresh start when the UTC offset has moved since the last stored value.
 */
package app.module.event.eventview.di;

import android.os.Bundle;
import android.view.View;

import com.galtavel.app.adapter.CalendarSelectorAdapter;
import com.galtavel.app.data.source.MailDataSource;
import app.format.AccountManager2;
import app.format.DayViewUtils;
import app.constants.PreferenceKeys;
import app.format.SchedulerProvider;
import app.mvp.BasePresenter;
import app.prefs.PreferenceStore;
import com.galtavel.app.util.GlobalUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EventViewPresenter extends BasePresenter<EventViewContract> {

    public List<CalendarSelectorAdapter.CalendarNode> calendarItems;

    public List<String> dayNames;

    public DayViewUtils.CalendarMode selectedViewType;


    /**
     * Order matters here: calendarItems must be built before getSelectedCalendarIds reads it. The
     * stored mode is an int mapped through toViewType, which is final, so no subclass can change
     * it while the constructor runs.
     */
    public EventViewPresenter(MailDataSource dataSource, EventViewContract view, SchedulerProvider schedulerProvider) {
        super(view, schedulerProvider, dataSource);

        this.calendarItems = AccountManager2.buildCalendarSelectorItems(false);
        this.selectedViewType = toViewType(PreferenceStore.getInt(PreferenceKeys.getDefaultViewEventKey(), PreferenceKeys.getDefaultListView()));
        this.dayNames = GlobalUtils.getSelectedCalendarIds(calendarItems);
    }

    public DayViewUtils.CalendarMode getViewType() {
        return selectedViewType;
    }

    public void refreshViewType () {
        view.showViewType(selectedViewType);
    }

    /**
     * Only stores the mode; call refreshViewType to show it.
     */
    public void setViewType(DayViewUtils.CalendarMode selectedViewType) {
        this.selectedViewType = selectedViewType;
    }

    public void setDayNames(List<String> selectedNames) {
        this.dayNames = selectedNames;
    }

    public List<String> getDayNames() {
        return dayNames;
    }

    public void setCalendarItems(List<CalendarSelectorAdapter.CalendarNode> calendarNodes) {
        this.calendarItems = calendarNodes;
    }

    /**
     * Skips nodes with no children. For each remaining node it adds a clone and, when the original
     * is expanded, the clone's children right after it. Example: A expanded with two children, B
     * collapsed with three and C with none gives [A, A1, A2, B].
     */
    public void updateCalendarList() {
        List<CalendarSelectorAdapter.CalendarNode> nodes = new ArrayList<>();

        for (CalendarSelectorAdapter.CalendarNode item : calendarItems) {
            if (item.childCount() <= 0) continue;

            CalendarSelectorAdapter.CalendarNode newInstance = item.clone();

            nodes.add(newInstance);
            if (item.expanded) {
                nodes.addAll(newInstance.children);
            }
        }

        view.showCalendars(nodes);
    }

    public void showViewTypeMenu(View v) {
        view.showViewTypePopup(v, selectedViewType);
    }

    /**
     * Maps 1 to DAY, 2 to WEEK, 3 to MONTH and 4 to LIST; any other value also falls back to LIST.
     */
    public final DayViewUtils.CalendarMode toViewType (int type) {
        switch (type) {
            case 1:
                return DayViewUtils.CalendarMode.DAY;
            case 2:
                return DayViewUtils.CalendarMode.WEEK;
            case 3:
                return DayViewUtils.CalendarMode.MONTH;
            case 4:
                return DayViewUtils.CalendarMode.LIST;
            default:
                return DayViewUtils.CalendarMode.LIST;
        }
    }

    /**
     * Runs only on a fresh start (no saved state) and only if the user has not opted out. Past
     * those checks it stores the current offset. The dialog appears only when an earlier offset
     * exists (-1 means none) and differs, so a daylight-saving switch also triggers it. The
     * dialog's listener sets the opt-out flag whichever button was pressed.
     */
    public void checkTimeZoneChange(Bundle savedInstanceState) {
        boolean firstInit = (savedInstanceState == null);
        if (!firstInit) return;

        boolean dontShow = PreferenceStore.getBoolean("key_never_show_on_time_zone_changed", false);
        if (dontShow) return;

        int prevOffset = PreferenceStore.getInt("key_time_zone_offset", -1);

        // Offset from UTC in milliseconds at this instant, daylight saving included.
        int curOffset = TimeZone.getDefault().getOffset(new Date().getTime());

        PreferenceStore.putInt("key_time_zone_offset", curOffset);

        if (prevOffset != -1 && curOffset != prevOffset) {
            PreferenceStore.putInt("key_time_zone_offset", curOffset);

            view.showDialog((dialog, which) -> PreferenceStore.putBoolean("key_never_show_on_time_zone_changed", true));
        }
    }

}
