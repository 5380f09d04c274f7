/*
 * Checks the calendar screen's list mode against events written straight into Realm, with no
 * server or sync involved. An Outlook-type account is saved whose profile Id and single calendar
 * Id equal the ids set on each stored event. Two events are copied into the store in reverse date
 * order. The activity is then switched to LIST mode, and the test waits for the adapter to fill
 * before checking that both subjects appear with the earlier event first.
 */
package com.galtavel.app.module.event.eventview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galtavel.app.JobHarness;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.galtavel.app.adapter.EventAdapter;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.TokenItem;
import com.galtavel.app.data.model.vo.CalendarVO;
import com.galtavel.app.data.model.vo.OutlookProfileVO;
import com.galtavel.app.data.model.vo.TokenVO;
import com.google.gson.Gson;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.calendar.model.EventModel;
import app.calendar.model.TimeModel;
import app.format.AccountManager2;
import io.realm.Realm;

/**
 * The calendar screen's list view shows the stored events of the signed-in account's calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class EventViewListTest {

    private ActivityController<EventViewActivity> controller;

    /**
     * Returns the given hour on today plus the given number of days, in whole seconds since the
     * epoch cast to int, the unit TimeModel is built from here.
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
     * Builds a one-hour SingleInstance event: the end is start + 3600 seconds. The account and
     * calendar ids are fixed to match the account the test saves.
     */
    private static EventModel event(String id, String subject, int start) {
        EventModel model = new EventModel();
        model.setId(id);
        model.setCalendarId("cal-1");
        model.setAccountId("acc-1");
        model.setSubject(subject);
        model.setType("SingleInstance");
        model.setStart(new TimeModel(start));
        model.setEnd(new TimeModel(start + 3600));
        return model;
    }

    @After
    public void tearDown() {
        // The controller is null if the test failed before building the screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Empties the store so these events cannot appear in later tests.
        JobHarness.emptyStore();
    }

    @Test
    public void listViewShowsStoredEvents() throws Exception {
        // the account as the Outlook sign-in stores it: token, profile and calendar from the server
        Gson gson = new Gson();
        TokenItem token = new TokenItem(gson.fromJson("{\"access_token\":\"at\",\"token_type\":\"Bearer\",\"refresh_token\":\"rt\"}", TokenVO.class),
                AccountType.OUTLOOK, "me@example.com");
        OutlookProfileVO profile = gson.fromJson("{\"Id\":\"acc-1\",\"EmailAddress\":\"me@example.com\",\"DisplayName\":\"Me\"}", OutlookProfileVO.class);
        CalendarVO calendar = gson.fromJson("{\"Id\":\"cal-1\",\"Name\":\"Calendar\",\"IsDefaultCalendar\":true,\"CanEdit\":true}", CalendarVO.class);
        // Saved with null labels and one calendar, cal-1.
        AccountManager2.saveAccount(new AccountItem(token, profile, null, "", Arrays.asList(calendar)));

        Realm realm = Realm.getDefaultInstance();
        // Both writes share one transaction. Review (two days out) is written before Standup (one
        // day out), so the order checked later must come from the dates, not the insertion order.
        realm.beginTransaction();
        realm.copyToRealm(event("e2", "Review", daysFromToday(2, 9)));
        realm.copyToRealm(event("e1", "Standup", daysFromToday(1, 10)));
        realm.commitTransaction();
        realm.close();

        controller = Robolectric.buildActivity(EventViewActivity.class).setup();
        EventViewActivity activity = controller.get();
        // Switches to LIST mode directly on the activity, passing null as the second argument.
        activity.switchView(app.format.DayViewUtils.CalendarMode.LIST, null);
        // Idling the main looper runs whatever the switch posted to it.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.rv_event);
        EventAdapter adapter = (EventAdapter) list.getAdapter();
        // the events are read off the main thread; wait for them to reach the list
        for (int i = 0; i < 100 && adapter.getItemCount() == 0; i++) {
            // The loop makes up to 100 waits of 50 ms (5 s at most), idling the main looper each
            // time so posted results get delivered. It stops early once the adapter has any item.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            EventItem item = adapter.getItem(i);
            // Header rows and no-event placeholders are skipped; only real event rows count.
            if (!item.isNoEvent && !item.isHeader) {
                subjects.add(item.subject);
            }
        }
        assertTrue("events shown: " + subjects, subjects.containsAll(Arrays.asList("Standup", "Review")));
        // Standup (tomorrow) must be listed before Review (the day after).
        assertEquals(subjects.indexOf("Standup") < subjects.indexOf("Review"), true);
    }
}
