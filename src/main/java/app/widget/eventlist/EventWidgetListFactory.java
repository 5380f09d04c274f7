/*
 * Builds the rows of a scrolling event-list widget for the window from the start of today to the
 * start of the day OutlookField.Event.WIDGET_DAY_NEXT days later. loadEvents finds
 * non-series-master events that overlap this window in the inherited selectedIds calendars. It
 * splits each one into EventItems at 24-hour steps, appends them to the inherited items list,
 * sorts them and calls arrangeHeaders with the current time.
 */
package app.widget.eventlist;

import android.content.Context;
import android.content.Intent;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.widget.event.EventWidgetViewsFactory;
import app.calendar.model.EventModel;
import app.format.DateTimeUtils;

import io.realm.RealmResults;
import io.realm.Realm;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class EventWidgetListFactory extends EventWidgetViewsFactory {


    public EventWidgetListFactory(Context context, Intent intent) {
        super(context, intent);
    }


    @Override
    public boolean hasViewMore() {
        return true;
    }

    @Override
    public void loadEvents() {
        // With no selected calendar nothing is queried, and items keeps whatever it already holds.
        if (selectedIds == null || selectedIds.isEmpty()) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        int startSeconds = DateTimeUtils.millisToSeconds(DateTimeUtils.startOfDayMillis(calendar.getTimeInMillis()));
        calendar.add(Calendar.DAY_OF_MONTH, OutlookField.Event.WIDGET_DAY_NEXT);
        int endSeconds = DateTimeUtils.millisToSeconds(DateTimeUtils.startOfDayMillis(calendar.getTimeInMillis()));

        Realm realmInstance = Realm.getDefaultInstance();

        RealmQuery<EventModel> query = realmInstance.where(EventModel.class);
        query.notEqualTo("type", OutlookField.Event.Type.SERIES_MASTER);
        // events overlapping the range between startSeconds and endSeconds
        query.beginGroup();
        // The three OR-ed groups match an event crossing the window start, one crossing the window
        // end, and one lying inside it; the outer group is AND-ed with the type filter.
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


        // in one of the selected calendars
        query.beginGroup();
        // Every id after the first is joined with or(), so this group matches any one selected
        // calendar and is AND-ed with the time group.
        int n = selectedIds.size();
        for (int i = 0; i < n; i++) {
            String calendarId = selectedIds.get(i);
            if (i > 0) {
                query.or();
            }
            query.equalTo("calendarId", calendarId);
        }
        query.endGroup();

        RealmResults<EventModel> realmResults = query.findAll();
        for (EventModel model : realmResults) {
            int start = model.getStart().getTimeInSeconds();
            // The do-while emits at least one item even when end equals start; start Monday 10:00,
            // end Wednesday 10:00 gives items at Monday 10:00 and Tuesday 10:00, then start
            // reaches end and stops.
            do {
                EventItem item = new EventItem(model, start);
                item.updateListAttendeeByOwner();
                items.add(item);
                start += 86400;

            } while (model.getEnd().getTimeInSeconds() > start);
        }
        // Closed only after every managed EventModel has been read, as Realm objects can't be
        // accessed once their instance is closed.
        realmInstance.close();
        Collections.sort(items);
        arrangeHeaders(DateTimeUtils.nowSeconds());
    }


    @Override
    public int getWidgetLayoutId() {
        return R.layout.widget_event_list;
    }
}
