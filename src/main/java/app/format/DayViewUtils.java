/*
 * Helpers for the calendar day and week screens: they inflate the 24 hour rows, the hour labels
 * and the divider lines into a given container, and scroll to near the current hour once layout is
 * done. They also find which event slots overlap a chosen event, using start and end times in
 * seconds, and trim that set until every member overlaps every other. Screen-size helpers read the
 * default display's metrics and subtract dimension resources for margins, toolbar and status bar.
 * Per-calendar visibility and the stored view mode are read from and written to PreferenceStore.
 */
package app.format;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.prefs.PreferenceStore;
import app.event.model.DayEventSlot;

import app.constants.PreferenceKeys;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DayViewUtils {

    /**
     * Days covered by the month sync range, counting 31 days per month, so it is at least the true
     * number of days in that span.
     */
    public static int monthSyncWindow = 31 * (OutlookField.Event.Sync.MONTH_SYNC_NEXT - OutlookField.Event.Sync.MONTH_SYNC_PREVIOUS);
    /**
     * The same month range as a count of months, with no conversion to days.
     */
    public static int monthSyncSpan = OutlookField.Event.Sync.MONTH_SYNC_NEXT - OutlookField.Event.Sync.MONTH_SYNC_PREVIOUS;
    public static int daysPerWeek = 7;
    /**
     * Declared as float so that dividing by it gives fractional hours rather than truncated
     * integer hours.
     */
    public static float secondsPerHour = 60 * 60;

    /**
     * Each mode carries a fixed numeric id from 1 to 4 in declaration order.
     */
    public enum CalendarMode {

        DAY(1),
        WEEK(2),
        MONTH(3),
        LIST(4);
        /**
         * Set once by the constructor; code can store or compare this number instead of the
         * constant's ordinal.
         */
        public int modeId;

        private CalendarMode(int mode) {
            modeId = mode;
        }
    }
    /**
     * Chooses which screen measurement the size helpers return.
     */
    public enum ViewDimension {

        WIDTH,
        HEIGHT
    }

    /**
     * Adds one horizontal line per hour of the day. Each view is inflated without attaching to the
     * parent, which is why it is added explicitly afterwards.
     */
    public static void addHourLines(LayoutInflater inflater, ViewGroup group) {
        for (int i = 0; i < 24; i++) {
            View line = DayViewUtils.inflateHorizontalLine(inflater, group);
            group.addView(line);
        }
    }

    /**
     * Adds seven vertical dividers, one for each day column of a week.
     */
    public static void addDayDividerLines(LayoutInflater inflater, ViewGroup group) {
        for (int i = 0; i < 7; i++) {
            View line = DayViewUtils.inflateVerticalLine(inflater, group);
            group.addView(line);
        }
    }

    public static View inflateHorizontalLine(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.item_line_horizontal_day_view, viewGroup, false);
    }

    public static View inflateVerticalLine(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.item_line_vertical_day_view, viewGroup, false);
    }

    /**
     * Fills the column with 24 hour labels and then scrolls so that the row three hours before the
     * current hour sits at the top.
     */
    public static void setupTimeColumn(Context context, LayoutInflater inflater, final ViewGroup group, final View scrollView) {
        for (int i = 0; i < 24; i++) {
            View view = DayViewUtils.inflateTimeView(inflater, group, DayViewUtils.formatHourLabel(context, i));
            group.addView(view);
        }
        Calendar cal = Calendar.getInstance();
        // For example, at 10:xx this gives 7, so the scroll lands on the 7 o'clock row; from
        // midnight to 03:59 the value is 0 or less and no scroll happens.
        final int currentHour = cal.get(Calendar.HOUR_OF_DAY) - 3;
        if (currentHour <= 0) {
            return;
        }
        // if it's more than 3rd hour
        // view not laid out
        group.post(() -> {
            // Treats the group's measured height as 24 equal rows, so the offset is the row index
            // times one row's height.
            int viewHeight = group.getHeight() / 24;
            scrollView.scrollTo(0, currentHour * viewHeight);
        });
    }
    public static View inflateTimeView(LayoutInflater inflater, ViewGroup viewGroup, String hour) {
        View child = inflater.inflate(R.layout.item_time_view_column, viewGroup, false);
        TextView text = child.findViewById(R.id.tv_time_view);
        text.setText(hour);
        return child;
    }

    /**
     * Starts from every slot that overlaps the selected event and drops slots from the end of the
     * list until each remaining slot overlaps all the others. The result always excludes the
     * selected event itself.
     */
    public static List<DayEventSlot> reduceOverlapGroup(EventItem selectedEvent, List<DayEventSlot> list) {
        List<DayEventSlot> overlapList = getOverlappingEvents(selectedEvent,list);

        // Ends at the latest when one slot is left, because a single slot counts as fully
        // overlapping; an empty list returns at once.
        while (!isFullyOverlapping(overlapList)) {
            overlapList.remove(overlapList.size() - 1);
        }

        Log.e("TAG", "event: " + selectedEvent.subject);
        for(int i=0; i< overlapList.size(); i++) {
            Log.e("TAG", "list overlap: " + overlapList.get(i).eventItem.subject);
        }
        return overlapList;
    }

    /**
     * True when each event overlaps every other event in the list; an empty list gives true.
     */
    public static boolean isFullyOverlapping(List<DayEventSlot> overlappingEvents) {
        for (int i = 0; i < overlappingEvents.size(); i++) {
            EventItem event = overlappingEvents.get(i).eventItem;
            // The overlap search skips the event's own id, so a full overlap finds exactly size
            // minus one partners. For a list of three, each event must find two.
            if (getOverlappingEvents(event, overlappingEvents).size() + 1 != overlappingEvents.size()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Visibility is stored under one preference key per calendar id and defaults to enabled when
     * nothing has been saved.
     */
    public static boolean isCalendarEnabled(String id) {
        boolean defValue = true;
        return PreferenceStore.getBoolean("key_store_calendar_id_" + id, defValue);
    }

    public static void setCalendarEnabled(String id, boolean isEnabled) {
        PreferenceStore.putBoolean("key_store_calendar_id_" + id, isEnabled);
    }

    /**
     * Reads an int preference whose key and default value both come from PreferenceKeys.
     */
    public static int getStoredViewMode() {
        return PreferenceStore.getInt(PreferenceKeys.getStartWeekKey(), PreferenceKeys.getSyncVersion());
    }

    /**
     * Returns true as soon as any slot other than the selected event overlaps it. Intervals are
     * half-open, so an event from 9 to 10 and one from 10 to 11 do not count as overlapping.
     */
    public static boolean hasOverlap(EventItem selectedEvent, List<DayEventSlot> scheduleList) {
        int startTime = selectedEvent.start.getTimeInSecond();
        int endTime = selectedEvent.end.getTimeInSecond();

        for (int i = 0; i < scheduleList.size(); i++) {
            DayEventSlot slot = scheduleList.get(i);
            EventItem event = slot.eventItem;

            // An event is never counted as overlapping itself; matching is by id, not by
            // reference.
            if (selectedEvent.id.equals(event.id))
                continue;

            int eventStart = event.start.getTimeInSecond();
            int eventEnd = event.end.getTimeInSecond();

            // The selected event starts inside the other event.
            if (startTime >= eventStart && startTime < eventEnd) {
                return true;
            }

            // The selected event ends inside the other event.
            if (endTime > eventStart && endTime <= eventEnd) {
                return true;
            }

            // The selected event fully covers the other event; the two earlier tests miss this
            // case.
            if (startTime <= eventStart && endTime >= eventEnd) {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the same three half-open tests as hasOverlap, but gathers every matching slot into a
     * new list in input order.
     */
    public static List<DayEventSlot> getOverlappingEvents(EventItem selectedEvent, List<DayEventSlot> scheduleList) {
        List<DayEventSlot> overlapList = new ArrayList<>();
        int startTime = selectedEvent.start.getTimeInSecond();
        int endTime = selectedEvent.end.getTimeInSecond();

        for (int i = 0; i < scheduleList.size(); i++) {
            DayEventSlot slot = scheduleList.get(i);
            EventItem event = slot.eventItem;

            if (selectedEvent.id.equals(event.id))
                continue;

            int eventStart = event.start.getTimeInSecond();
            int eventEnd = event.end.getTimeInSecond();

            if (startTime >= eventStart && startTime < eventEnd) {
                overlapList.add(scheduleList.get(i));
                // Skipping the remaining tests keeps a slot from being added twice when several
                // conditions hold.
                continue;
            }

            if (endTime > eventStart && endTime <= eventEnd) {
                overlapList.add(scheduleList.get(i));
                continue;
            }

            if (startTime <= eventStart && endTime >= eventEnd) {
                overlapList.add(scheduleList.get(i));
                continue;
            }
        }

        return overlapList;
    }

    /**
     * For WIDTH, gives the screen width in pixels minus the header's start padding and the event
     * area's end margin, truncated to int. HEIGHT gives the full screen height.
     */
    public static int getDayViewSize(Activity activity, ViewDimension dimension) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        switch (dimension) {
            case WIDTH:
                float margins = activity.getResources().getDimension(R.dimen.activity_day_view_ln_day_view_header_padding_start)
                        + activity.getResources().getDimension(R.dimen.activity_day_view_cl_event_view_margin_end);
                return (int) (metrics.widthPixels - margins);
            case HEIGHT:
                return metrics.heightPixels;
            default:
                return metrics.widthPixels;
        }
    }

    /**
     * For HEIGHT, gives the screen height minus the toolbar dimension and the system status bar
     * height; WIDTH gives the full screen width.
     */
    public static int getContentSize(Activity activity, ViewDimension dimension) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        switch (dimension) {
            case WIDTH:
                return metrics.widthPixels;
            case HEIGHT:
                float toolbarHeight = activity.getResources().getDimension(R.dimen.toolbar_height);
                return (int) (metrics.heightPixels - toolbarHeight) - getStatusBarHeight(activity);
            default:
                return metrics.widthPixels;
        }
    }

    /**
     * For WIDTH, subtracts only the header's start padding, so the result is wider than
     * getDayViewSize's width by the event area's end margin.
     */
    public static int getColumnSize(Activity activity, ViewDimension dimension) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        switch (dimension) {
            case WIDTH:
                float start = activity.getResources().getDimension(R.dimen.activity_day_view_ln_day_view_header_padding_start);
                return (int) (metrics.widthPixels - start);
            case HEIGHT:
                return metrics.heightPixels;
            default:
                return metrics.widthPixels;
        }
    }

    /**
     * Looks up the platform's status bar dimension by name and returns 0 when the system has no
     * such resource.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Builds the label shown for one hour row, from 0 to 23.
     */
    public static String formatHourLabel(Context context, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        // In 24-hour mode the label is just the number, for example 13 gives "13".
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            return String.valueOf(hour);
        }

        SimpleDateFormat hourFormat = new SimpleDateFormat("hh a", Locale.getDefault());
        // Midnight and noon get the formatted hour and the AM/PM marker on two lines, for example
        // "12" above "AM". The calendar set above is only used for these two hours.
        if (hour == 0 || hour == 12) {
            String[] split = hourFormat.format(calendar.getTime()).split(" ");
            return split[0] + "\n" + split[1];
        }

        // Other hours in 12-hour mode show only the number with no marker, for example 13 gives
        // "1" and 5 gives "5".
        return String.valueOf(hour > 12 ? hour - 12 : hour);
    }
}
