/*
 * Fills a week-view widget list from Realm. It finds the week start from the widget's stored date
 * and view mode, then queries non-series-master events from the selected calendars that start
 * within that seven-day span. Each event adds one item per day it covers. The items are then
 * sorted, and headers are arranged from the stored seconds. Nothing is loaded when no calendar is
 * selected.
 */
package app.widget.week;

import android.content.Context;
import android.content.Intent;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import app.calendar.model.EventModel;
import app.format.DateTimeUtils;
import app.format.DayViewUtils;
import app.format.WidgetUpdater;
import app.widget.event.EventWidgetViewsFactory;

import io.realm.RealmResults;
import io.realm.Realm;

import io.realm.RealmQuery;

import java.util.Calendar;
import java.util.Collections;

public class EventWeekLoader extends EventWidgetViewsFactory {

    public EventWeekLoader(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public int getWidgetLayoutId() {
        return R.layout.widget_event_week;
    }

    @Override
    public boolean hasViewMore() {
        return false;
    }

    @Override
    public void loadEvents() {
        if (selectedIds == null || selectedIds.isEmpty()) {
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        int match = WidgetUpdater.getCustomInfo(widgetId);
        if (match == 0) {
            match = DateTimeUtils.nowSeconds();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(match * 1000L);
        int mode = DayViewUtils.getStoredViewMode();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Move back to the first day of the week: Sunday for mode 1, Monday for mode 2
        if (mode == 1) {
            calendar.add(Calendar.DAY_OF_MONTH, 1 - dayOfWeek);
        }
        if (mode == 2) {
            if (dayOfWeek == 1) {
                calendar.add(Calendar.DAY_OF_MONTH, -6);
            } else {
                calendar.add(Calendar.DAY_OF_MONTH, 2 - dayOfWeek);
            }
        }
        // start is midnight of the first day. Moving six days ahead and taking the end of that day
        // gives a seven-day window, for example Monday 00:00 through the end of Sunday.
        int start = DateTimeUtils.millisToSeconds(DateTimeUtils.startOfDayMillis(calendar.getTimeInMillis()));
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        int end = DateTimeUtils.millisToSeconds(DateTimeUtils.endOfDayMillis(calendar.getTimeInMillis()));

        RealmQuery<EventModel> query = realm.where(EventModel.class);
        query.notEqualTo("type", OutlookField.Event.Type.SERIES_MASTER);
        // Only the start time is tested, so an event that begins the week before and runs into
        // this week is left out.
        query.greaterThanOrEqualTo("start.timeInSeconds", start);
        query.lessThanOrEqualTo("start.timeInSeconds", end);
        // The calendar id tests are joined by or inside one group, so the earlier conditions apply
        // to all of them. With ids A and B the group reads calendarId == A or calendarId == B.
        query.beginGroup();
        for (int i = 0, size = selectedIds.size(); i < size; i++) {
            String id = selectedIds.get(i);
            if (i > 0) {
                query.or();
            }
            query.equalTo("calendarId", id);
        }
        query.endGroup();
        RealmResults<EventModel> results = query.findAll();
        for (EventModel model : results) {
            int startInSeconds = model.getStart().getTimeInSeconds();
            Calendar cur = Calendar.getInstance();
            cur.setTimeInMillis(DateTimeUtils.secondsToMillis(startInSeconds));
            // The do-while adds at least one item per event, even when the condition fails at
            // once. Each pass steps forward one day.
            do {
                EventItem item = new EventItem(model, startInSeconds);
                item.updateListAttendeeByOwner();
                items.add(item);
                // Each pass adds 86400 seconds. For example, an event from Monday 10:00 to
                // Wednesday 09:00 yields items at Monday 10:00 and Tuesday 10:00 only, because
                // Wednesday 10:00 is past the end.
                startInSeconds += 86400;
            } while (startInSeconds <= model.getEnd().getTimeInSeconds());
        }
        realm.close();
        // Sorting uses EventItem's natural order. arrangeHeaders receives the stored or current
        // seconds, not the week start.
        Collections.sort(items);
        arrangeHeaders(match);
    }
}
