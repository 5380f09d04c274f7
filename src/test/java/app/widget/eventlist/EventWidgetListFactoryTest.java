/*
 * Checks that the agenda widget factory turns stored events into a list of day headers and event
 * rows. It stores events relative to the current day. It points the factory at one calendar and
 * calls loadEvents, then walks the factory's items. It checks which subjects appear, that rows are
 * in order, and how many headers were made.
 */
package app.widget.eventlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtavel.app.JobHarness;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.SystemClock;

import com.galtavel.app.data.model.item.EventItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.calendar.model.EventModel;
import app.calendar.model.TimeModel;
import io.realm.Realm;

/**
 * The agenda widget's factory lists the stored events of the selected calendars for the next days,
 * in time order, each day under its header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventWidgetListFactoryTest {

    /**
     * Gives the given day offset at the given hour, with minutes, seconds and milliseconds
     * cleared, as epoch seconds in local time. For example, (1, 10) is tomorrow at 10:00:00.000.
     * Calendar.add rolls over month ends.
     */
    private static int daysFromToday(int days, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (int) (calendar.getTimeInMillis() / 1000L);
    }

    /**
     * Builds a single-instance event of one hour: the end is start + 3600 seconds.
     */
    private static EventModel event(String id, String calendarId, String subject, int start) {
        EventModel model = new EventModel();
        model.setId(id);
        model.setCalendarId(calendarId);
        model.setAccountId("account-1");
        model.setSubject(subject);
        model.setType("SingleInstance");
        model.setStart(new TimeModel(start));
        model.setEnd(new TimeModel(start + 3600));
        return model;
    }

    /**
     * The store outlives the test, so the events stored here are deleted afterwards.
     */
    @After
    public void clearStore() {
        JobHarness.emptyStore();
    }

    @Test
    public void listsStoredEventsOfTheNextDaysInOrder() {
        Application context = RuntimeEnvironment.getApplication();
        // the framework's clock (DateUtils.isToday) reads the same day as the app's own clock
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The store must be initialised with the context before getDefaultInstance can open it.
        Realm.init(context);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // stored out of order, plus one outside the widget's window and one of another calendar
        realm.copyToRealm(event("e3", "cal-1", "Dentist", daysFromToday(3, 8)));
        realm.copyToRealm(event("e1", "cal-1", "Standup", daysFromToday(1, 10)));
        realm.copyToRealm(event("far", "cal-1", "Far away", daysFromToday(40, 9)));
        realm.copyToRealm(event("other", "cal-2", "Other calendar", daysFromToday(1, 11)));
        realm.copyToRealm(event("e2", "cal-1", "Review", daysFromToday(2, 9)));
        realm.commitTransaction();
        realm.close();

        Intent intent = new Intent();
        // The factory is built from an intent that carries a widget id, as the widget service
        // hands it one.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        EventWidgetListFactory factory = new EventWidgetListFactory(context, intent);
        // Set directly so that only "cal-1" counts; "other" shares a day with "Standup" and must
        // still be left out.
        factory.selectedIds = new ArrayList<>(Arrays.asList("cal-1"));
        // Fills items in this thread; the loop below reads them right after.
        factory.loadEvents();

        List<String> subjects = new ArrayList<>();
        int headersBeforeEvents = 0;
        // Starts below any real headId, so the first event row always passes the order check.
        long lastHead = Long.MIN_VALUE;
        for (EventItem item : factory.items) {
            if (item.isHeader) {
                headersBeforeEvents++;
                continue;
            }
            // Rows that mark a day with no events carry no subject and are not counted.
            if (item.isNoEvent) {
                continue;
            }
            assertTrue("rows are in time order", item.headId >= lastHead);
            lastHead = item.headId;
            subjects.add(item.subject);
        }
        // Of the five stored events, "far" (day 40) is outside the window and "other" is in cal-2.
        // The other three are listed by day 1, 2, 3, whatever order they were stored in.
        assertEquals(Arrays.asList("Standup", "Review", "Dentist"), subjects);
        // one header per day shown (today's empty day included)
        assertEquals(4, headersBeforeEvents);
        // The factory reports one row more than items holds.
        assertEquals(factory.items.size() + 1, factory.getCount());
    }
}
