/*
 * Renders one week row of a month-style widget as a single RemoteViews item. onCreate derives the
 * shown month, how many event lines fit and the row's last second from intent extras.
 * onDataSetChanged loads overlapping events for the widget's calendars from Realm into events.
 * getViewAt then lays those events out as bars spanning day cells and fills the seven date cells.
 * The public fields are the state passed between these callbacks, so onCreate and onDataSetChanged
 * must run before getViewAt, which the RemoteViewsFactory lifecycle provides.
 */
package app.widget.monthweek;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.event.model.DayEventSlot;
import app.calendar.model.EventModel;
import app.format.DateTimeUtils;
import app.format.DayViewUtils;
import app.format.DisplayUtils;
import app.format.WidgetUpdater;

import io.realm.RealmResults;
import io.realm.Realm;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class EventMonthViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    public Context context;
    /**
     * Epoch seconds: monthStart only picks the month whose days are not greyed, weekStart is where
     * this row begins, and weekEnd is set in onCreate to weekStart plus 604799.
     */
    public int monthStart;
    public int weekStart;
    public int weekEnd;

    public List<EventItem> events;
    public int appWidgetId;
    /**
     * Maximum number of event lines drawn below the date header; onCreate keeps it at 1 or more.
     */
    public int lineCount;
    public int month;
    public int year;
    /**
     * Pixel height from the intent; when the extra is absent it is 0, and lineCount then falls
     * back to 1.
     */
    public int widgetHeight;

    public EventMonthViewsFactory(Context context, Intent intent) {
        this.context = context;
        // Both time extras default to the current time, so a missing extra shows the week
        // beginning now.
        monthStart = intent.getIntExtra("extra_time_start_month", DateTimeUtils.nowSeconds());
        weekStart = intent.getIntExtra("extra_time_start_load", DateTimeUtils.nowSeconds());
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        widgetHeight = intent.getIntExtra("extra_height_widget", 0);
    }

    /**
     * Walks seven days from weekStart, one per column 0 to 6, labelling each with its day of
     * month, greying days outside month and year, circling today and attaching a fill-in intent
     * with that day's epoch seconds, which the host merges with the collection's pending-intent
     * template on click.
     */
    public final void fillDayCells(RemoteViews parent) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(weekStart * 1000l);
        for (int i = 0; i < 7; i++) {
            parent.setTextViewText(dateViewId(i), String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
            parent.setInt(offsetViewId(i), "setHeight", widgetHeight - context.getResources().getDimensionPixelSize(R.dimen.item_day_in_month_height));//resize height of offset field
            // No branch resets the background for other days because getViewAt inflates a fresh
            // layout on every call.
            if (DateUtils.isToday(c.getTimeInMillis())) {
                parent.setInt(dateViewId(i), "setBackgroundResource", R.drawable.oval_stroke);
            }
            if (c.get(Calendar.YEAR) != year || c.get(Calendar.MONTH) != month) {// day not in month
                parent.setTextColor(dateViewId(i), ContextCompat.getColor(context, R.color.gray_cc));
            } else {
                parent.setTextColor(dateViewId(i), ContextCompat.getColor(context, android.R.color.black));
            }
            Intent intent = new Intent();
            Bundle extra = new Bundle();
            extra.putInt("extra_time_month_view", DateTimeUtils.millisToSeconds(c.getTimeInMillis()));
            intent.putExtras(extra);
            parent.setOnClickFillInIntent(dayCellId(i), intent);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Each of lineCount lines walks the seven day buckets, placing the earliest remaining event of
     * a day as a bar spanning spanDays cells, or a one-cell blank when that day is empty.
     */
    public final RemoteViews fillEventRows(RemoteViews parent) {
        // Drops lines from an earlier render before new ones are added.
        parent.removeAllViews(R.id.ll_event);
        HashMap<String, String> calendarNamesMap = new HashMap<>();
        // With no events only the event area stays empty; getViewAt still fills the date cells.
        if (events.isEmpty()) {
            return parent;
        }
        List<DayEventSlot> spans = toSpans(weekStart, weekEnd, events);
        List<List<DayEventSlot>> allEvents = groupByDay(weekStart, spans);
        for (int j = 0; j < lineCount; j++) {
            RemoteViews line = new RemoteViews(context.getPackageName(), R.layout.item_event_line_widget);
            for (int d = 0; d < 7; d++) {
                List<DayEventSlot> day = allEvents.get(d);
                if (day.isEmpty()) {//empty
                    line.addView(R.id.ll_line_event_in_week_month_widget, new RemoteViews(context.getPackageName(), R.layout.item_event_month_widget_1));
                } else {//have event
                    EventItem currentEvent = day.get(0).eventItem;
                    int spanDay = spanDays(currentEvent);
                    RemoteViews itemEvent = createSpanLayout(context, spanDay);
                    itemEvent.setTextViewText(R.id.tv_subject, currentEvent.subject);
                    itemEvent.setInt(R.id.tv_subject, "setBackgroundResource", DisplayUtils.getEventBackgroundRes(DisplayUtils.getCalendarName(currentEvent, calendarNamesMap)));
                    line.addView(R.id.ll_line_event_in_week_month_widget, itemEvent);
                    // Removing the placed slot lets the next line show the following event of this
                    // day.
                    allEvents.get(d).remove(0);
                    // Example: a Monday bar spanning 3 days adds 2 here and the loop increment
                    // moves to Thursday; events starting Tuesday or Wednesday wait for a later
                    // line.
                    d += spanDay - 1;// skip the days covered by this event
                }

                // stop this line when no day has events left
                boolean isFinishGroup = true;
                // Breaking out ends only the day walk of the current line, which is still appended
                // below.
                for (List<DayEventSlot> events : allEvents) {
                    if (!events.isEmpty()) {
                        isFinishGroup = false;
                        break;
                    }
                }
                if (isFinishGroup) {
                    break;
                }
            }
            parent.addView(R.id.ll_event, line);
        }

        return parent;
    }

    /**
     * Buckets slots into seven lists, one per day from weekStart, by matching the day of month of
     * the bucket date with the slot's start. An event that began before weekStart counts as
     * starting at weekStart, so it lands in the first bucket. Each bucket is sorted by
     * DayEventSlot's natural order, and fillEventRows takes slots from the front.
     */
    public final List<List<DayEventSlot>> groupByDay(int weekStart, List<DayEventSlot> spans) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(weekStart * 1000l);
        List<List<DayEventSlot>> allEvents = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            List<DayEventSlot> dayEvents = new ArrayList<>();

            for (DayEventSlot d : spans) {
                Calendar c2 = Calendar.getInstance();
                int time = d.eventItem.start.getTimeInSecond() < weekStart ? weekStart : d.eventItem.start.getTimeInSecond();

                c2.setTimeInMillis(time * 1000l);
                if (c.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)) {
                    dayEvents.add(d);
                }
            }


            Collections.sort(dayEvents);
            allEvents.add(dayEvents);
            c.add(Calendar.DAY_OF_MONTH, 1);

        }
        return allEvents;
    }

    /**
     * Returns one EventItem per matching event, without splitting it per day; an empty id list
     * returns an empty list without opening Realm.
     */
    public final List<EventItem> queryEvents(int startSeconds, int endSeconds, List<String> selectedCalendarIds) {
        long t = System.currentTimeMillis();
        List<EventItem> calendarModels = new ArrayList<>();
        if (selectedCalendarIds.isEmpty()) {
            return calendarModels;
        }
        Realm realmInstance = Realm.getDefaultInstance();

        RealmQuery<EventModel> query = realmInstance.where(EventModel.class);
        query.notEqualTo("type", OutlookField.Event.Type.SERIES_MASTER);
        query.beginGroup();
        int n = selectedCalendarIds.size();
        for (int i = 0; i < n; i++) {
            String id = selectedCalendarIds.get(i);
            if (i > 0) {
                query.or();
            }
            // Per calendar, the id group and the overlap group after it are AND-ed by Realm's
            // default, and calendars are OR-ed, so an event must belong to one listed calendar and
            // overlap the range.
            query.beginGroup();
            query.equalTo("calendarId", id);
            query.endGroup();
            // events of this calendar overlapping the range between startSeconds and endSeconds
            query.beginGroup();

            // The three alternatives match an event crossing the range start, one crossing the
            // range end, and one inside the range.
            query.beginGroup();
            query.lessThanOrEqualTo("start.timeInSeconds", startSeconds);
            query.greaterThan("end.timeInSeconds", startSeconds);
            query.endGroup();

            query.or();
            query.beginGroup();
            query.lessThan("start.timeInSeconds", endSeconds);
            query.greaterThanOrEqualTo("end.timeInSeconds", endSeconds);
            query.endGroup();

            query.or();
            query.beginGroup();
            query.greaterThanOrEqualTo("start.timeInSeconds", startSeconds);
            query.lessThanOrEqualTo("end.timeInSeconds", endSeconds);
            query.endGroup();


            query.endGroup();
        }
        query.endGroup();

        RealmResults<EventModel> realmResults = query.findAll();
        for (EventModel model : realmResults) {
            EventItem item = new EventItem(model);
            calendarModels.add(item);
        }
        // Closed after the loop because each EventItem is built from a managed model that can't be
        // read once the instance closes.
        realmInstance.close();
        Log.e("TAG", "getData: " + (System.currentTimeMillis() - t));
        return calendarModels;
    }


    /**
     * Wraps each event with the row's bounds, keeping the input order and dropping nothing.
     */
    public final List<DayEventSlot> toSpans(int weekStart, int weekEnd, List<EventItem> events) {
        List<DayEventSlot> spans = new ArrayList<>();
        for (EventItem event : events) {
            spans.add(new DayEventSlot(weekStart, weekEnd, event));
        }
        return spans;
    }


    @Override
    public void onCreate() {
        // events must exist before onDataSetChanged calls clear on it.
        events = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(monthStart * 1000l);

        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        int lineEventHeight = context.getResources().getDimensionPixelSize(R.dimen.item_event_month_widget_height);
        // Whole event lines that fit under the date header, e.g. (300 - 60) / 40 = 6. A result of
        // less than 1 is raised to 1.
        lineCount = (widgetHeight - context.getResources().getDimensionPixelSize(R.dimen.item_day_in_month_height)) / lineEventHeight;
        if (lineCount <= 0) {
            lineCount = 1;
        }
        // 7 * 24 * 60 * 60 - 1 = 604799, so weekEnd is the last second before the next row begins,
        // and queries and clamps include it.
        weekEnd = weekStart + 7 * 24 * 60 * 60 - 1;
    }

    @Override
    public void onDataSetChanged() {
        // The cleared list is then replaced by the one queryEvents returns rather than refilled.
        events.clear();

        ArrayList<String> listIds = WidgetUpdater.getWidgetAccountIds(appWidgetId);
        events = queryEvents(weekStart, weekEnd, listIds);
    }


    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        // The whole week is one item; fillEventRows and fillDayCells build everything inside it.
        return 1;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_event_list_month_week);
        fillEventRows(view);
        fillDayCells(view);
        return view;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Maps a column index to its date view: 1 to 6 select columns 2 to 7, and any other value,
     * including 0, selects the first; offsetViewId and dayCellId follow the same pattern.
     */
    public final int dateViewId(int day) {
        switch (day) {
            case 1:
                return R.id.tv_date2;
            case 2:
                return R.id.tv_date3;
            case 3:
                return R.id.tv_date4;
            case 4:
                return R.id.tv_date5;
            case 5:
                return R.id.tv_date6;
            case 6:
                return R.id.tv_date7;
            default:
                return R.id.tv_date1;
        }
    }

    public final int offsetViewId(int day) {
        switch (day) {
            case 1:
                return R.id.offset2;
            case 2:
                return R.id.offset3;
            case 3:
                return R.id.offset4;
            case 4:
                return R.id.offset5;
            case 5:
                return R.id.offset6;
            case 6:
                return R.id.offset7;
            default:
                return R.id.offset1;
        }
    }

    public final int dayCellId(int day) {
        switch (day) {
            case 1:
                return R.id.ll_cell_day2;
            case 2:
                return R.id.ll_cell_day3;
            case 3:
                return R.id.ll_cell_day4;
            case 4:
                return R.id.ll_cell_day5;
            case 5:
                return R.id.ll_cell_day6;
            case 6:
                return R.id.ll_cell_day7;
            default:
                return R.id.ll_cell_day1;
        }
    }

    /**
     * Clamps the event's whole-day extent to the row so a bar never leaves the week, then turns
     * seconds into cells by dividing by DayViewUtils.secondsPerHour and 24 and rounding; Math.max
     * keeps at least one cell.
     */
    public final int spanDays(EventItem item) {
        int eventStart = (int) DateTimeUtils.startOfDaySeconds(item.start.getTimeInSecond());
        int start = eventStart < weekStart ? weekStart : eventStart;

        // Taking one second off an end that lies exactly on a day boundary puts it in the day
        // before, so that day is the last one counted.
        int eventEnd = (int) DateTimeUtils.endOfDaySeconds(item.end.getTimeInSecond() - 1);
        int end = eventEnd > weekEnd ? weekEnd : eventEnd;
        int duration = end - start;
        return Math.max(1, (int) Math.round(duration / DayViewUtils.secondsPerHour / 24f));
    }

    /**
     * Picks the layout whose bar covers spanDay cells; 1 to 6 map directly, and any other value,
     * including 7, gets the seven-cell layout.
     */
    public final RemoteViews createSpanLayout(Context context, int spanDay) {
        RemoteViews spanLayout;
        switch (spanDay) {
            case 1:
                spanLayout = new RemoteViews(context.getPackageName(), R.layout.item_event_month_widget_1);
                break;
            case 2:
                spanLayout = new RemoteViews(context.getPackageName(), R.layout.item_event_month_widget_2);
                break;
            case 3:
                spanLayout = new RemoteViews(context.getPackageName(), R.layout.item_event_month_widget_3);
                break;
            case 4:
                spanLayout = new RemoteViews(context.getPackageName(), R.layout.item_event_month_widget_4);
                break;
            case 5:
                spanLayout = new RemoteViews(context.getPackageName(), R.layout.item_event_month_widget_5);
                break;
            case 6:
                spanLayout = new RemoteViews(context.getPackageName(), R.layout.item_event_month_widget_6);
                break;
            default:
                spanLayout = new RemoteViews(context.getPackageName(), R.layout.item_event_month_widget_7);
                break;
        }

        return spanLayout;
    }
}
