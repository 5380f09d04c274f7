/*
 * Runs the app end to end under Robolectric against the harness's HTTP server. Each test signs an
 * account in and saves it, creates or deletes events on the server with plain OkHttp calls, and
 * lets onboarding's activity result or the home screen's Calendar button start the app's own sync.
 * Tests then poll the local Realm store with JobHarness.idleUntil until the subjects appear or
 * vanish. They finally read the week and month views, mapping each event bar back to the
 * day-of-month in its column header. The controller fields let tearDown destroy whichever screens
 * a test built, before the harness stops and the store is emptied.
 */
package com.galtavel.app.module.event.eventview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.TokenItem;
import com.galtavel.app.data.model.vo.TokenVO;
import com.galtavel.app.data.source.MailRepository;
import com.google.gson.Gson;
import com.galtavel.app.module.event.eventview.month.fragment.MonthEventFragment;
import com.galtavel.app.module.event.eventview.month.viewpager.MonthFragment;
import com.galtavel.app.module.event.eventview.week.fragment.WeekEventFragment;
import com.galtavel.app.module.event.eventview.week.viewpager.WeekFragment;
import com.galtavel.app.module.home.HomeActivity;
import com.galtavel.app.module.login.onboarding.OnBoardingActivity;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.format.AccountManager2;
import app.format.DayViewUtils;
import app.sync.SyncTokens;
import io.realm.Realm;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Events put on the server by another client reach the store through the app's own event sync
 * (started after sign-in as onboarding does) and show on their days in the week and month views of
 * the calendar opened from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarSyncViewsTest {

    private JobHarness harness;
    /**
     * Each controller stays null until a test builds that screen, so tearDown can tell which ones
     * to close.
     */
    private ActivityController<OnBoardingActivity> onboarding;
    private ActivityController<HomeActivity> home;
    private ActivityController<EventViewActivity> calendar;

    @Before
    public void setUp() throws Exception {
        // A new harness for every test; its server is the one the helpers below post to and delete
        // from.
        harness = JobHarness.start().bindDownloads();
        // Robolectric's device clock starts in 1970; the calendar marks "today" by it
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy walk each built screen through the end of its lifecycle,
        // calendar first, then home, then onboarding.
        if (calendar != null) calendar.pause().stop().destroy();
        if (home != null) home.pause().stop().destroy();
        if (onboarding != null) onboarding.pause().stop().destroy();
        harness.stop();
        // The store is emptied after every test, so events stored by one test cannot satisfy a
        // stored() poll in the next.
        JobHarness.emptyStore();
    }

    /** The Outlook sign-in, which also stores the account's calendars (as connectAccount does). */
    public static AccountItem signIn(JobHarness harness) throws Exception {
        AccountItem account = harness.signInOutlook("alice@outlook.com");
        // toBlocking().first() waits for the first emission, so the account is saved with its
        // calendars already set.
        account.setCalendars(harness.repository().getAllCalendarsBeta(account.getToken()).toBlocking().first().values);
        AccountManager2.saveAccount(account);
        return account;
    }

    /** An event created on the server by another Outlook client, local start at the given day/hour. */
    public static JsonObject postEvent(JobHarness harness, AccountItem account, String subject, Calendar start) throws Exception {
        // Times are written in UTC with no offset and paired with TimeZone "UTC", so the instant
        // survives whatever the default zone is: 09:00 local in a UTC+2 zone is sent as 07:00:00.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject event = new JsonObject();
        event.addProperty("Subject", subject);
        JsonObject from = new JsonObject();
        from.addProperty("DateTime", utc.format(start.getTime()));
        from.addProperty("TimeZone", "UTC");
        JsonObject to = new JsonObject();
        // The end is exactly one hour (3 600 000 ms) after the start.
        to.addProperty("DateTime", utc.format(start.getTimeInMillis() + 3600_000L));
        to.addProperty("TimeZone", "UTC");
        event.add("Start", from);
        event.add("End", to);
        event.addProperty("Type", "SingleInstance");
        // The event goes to the calendar with id alice-cal, authorised with the signed-in
        // account's own access token.
        Request request = new Request.Builder().url(harness.server.url() + "api/v2.0/me/calendars/alice-cal/events")
                .header("Authorization", "Bearer " + account.getToken().getAccessToken())
                .post(RequestBody.create(MediaType.parse("application/json"), event.toString())).build();
        // Try-with-resources closes the response. The body is parsed so callers can read the
        // server-assigned Id, as the deletion test does.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(201, response.code());
            return com.google.gson.JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** A Google Calendar event created on the server by another client; its times as RFC 3339 in the given zone. */
    private static void postGoogleEvent(JobHarness harness, String subject, Calendar start, String zone) throws Exception {
        // The XXX pattern writes the zone as "Z" for UTC and as an offset otherwise. A start at
        // 12:00 UTC becomes "…T12:00:00Z" in UTC and "…T13:00:00+01:00" in GMT+01:00, the same
        // instant in both.
        SimpleDateFormat rfc3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        rfc3339.setTimeZone(TimeZone.getTimeZone(zone));
        String event = "{\"summary\":\"" + subject + "\",\"organizer\":{\"email\":\"bob@gmail.com\",\"self\":true},"
                + "\"start\":{\"dateTime\":\"" + rfc3339.format(start.getTime()) + "\"},"
                + "\"end\":{\"dateTime\":\"" + rfc3339.format(start.getTimeInMillis() + 3600_000L) + "\"}}";
        // The bearer token is fixed and matches the access token of the Gmail account built in the
        // Google test.
        Request request = new Request.Builder().url(harness.server.url() + "calendar/v3/calendars/bob@gmail.com/events")
                .header("Authorization", "Bearer bob-access-0")
                .post(RequestBody.create(MediaType.parse("application/json"), event)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }

    /** The event deleted on the server by another Outlook client. */
    private void deleteEvent(AccountItem account, String id) throws Exception {
        // Deletion addresses the event by id alone under /me/events, not under a calendar path,
        // and requires 204.
        Request delete = new Request.Builder().url(harness.server.url() + "api/v2.0/me/events/" + id)
                .header("Authorization", "Bearer " + account.getToken().getAccessToken()).delete().build();
        try (Response response = new OkHttpClient().newCall(delete).execute()) {
            assertEquals(204, response.code());
        }
    }

    /**
     * Returns today's date moved by dayOffset in the default zone, at hour:00:00.000. add rolls
     * across month ends, so at(1, 9) on the 31st gives the 1st of the next month at 09:00.
     */
    private static Calendar at(int dayOffset, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Subject -> day of month of the column its bar is drawn in (columns given by the header row). */
    private static Map<String, String> placed(ViewGroup bars, ViewGroup headerRow, int columnWidth, int dayTextId) {
        Map<String, String> days = new HashMap<>();
        for (int i = 0; i < bars.getChildCount(); i++) {
            View bar = bars.getChildAt(i);
            // The bar's horizontal offset divided by the column width, rounded, gives its column.
            // With 154 px columns, a bar at 462 px lands in column 3.
            int column = Math.round(bar.getTranslationX() / columnWidth);
            TextView day = headerRow.getChildAt(column).findViewById(dayTextId);
            // The bar's subject maps to that header cell's day text; if two bars share a subject,
            // the last one read wins.
            days.put(((TextView) bar.findViewById(R.id.tv_subject)).getText().toString(), day.getText().toString());
        }
        return days;
    }

    /**
     * Returns the first child fragment of the given type that already has a view and passes the
     * predicate. It returns null when none does, and callers treat that as not ready yet and poll
     * again.
     */
    private static <T> T child(Fragment parent, Class<T> type, java.util.function.Predicate<T> which) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null && which.test(type.cast(f))) return type.cast(f);
        }
        return null;
    }

    /** The day after today, or the day before when today ends the week; at the given hour. */
    private static Calendar otherDayThisWeek(int hour) {
        // A stored view mode of 1 means weeks start on Sunday; any other value means Monday.
        int weekStart = DayViewUtils.getStoredViewMode() == 1 ? Calendar.SUNDAY : Calendar.MONDAY;
        // Turns DAY_OF_WEEK (Sunday 1 … Saturday 7) into the next day's number: Saturday gives 7 %
        // 7 + 1 = 1. Today ends the week when tomorrow starts one; with Monday starts, Sunday
        // gives 2 = MONDAY, so the event goes on Saturday instead.
        boolean lastOfWeek = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7) + 1 == weekStart;
        return at(lastOfWeek ? -1 : 1, hour);
    }

    /** The calendar screen's week view; subject -> day of month of its bar, once the given subjects are placed. */
    private static Map<String, String> weekDays(EventViewActivity activity, String... subjects) throws InterruptedException {
        // Switches to the week view through the same menu callback a tap would reach.
        activity.onMenuItemClick(new RoboMenuItem(R.id.viewWeek));
        JobHarness.idle();
        WeekEventFragment week = (WeekEventFragment) activity.getSupportFragmentManager().findFragmentByTag("tag_week_fragment");
        assertNotNull(week);
        // Other pages' fragments can also be children of the week fragment; only the one at the
        // current page is read.
        int page = week.pager.getCurrentItem();
        Map<String, String> weekDays = new HashMap<>();
        // Polls until every requested subject has been placed. Results accumulate across polls, so
        // a bar seen in an earlier pass stays counted.
        JobHarness.idleUntil(() -> {
            WeekFragment shown = child(week, WeekFragment.class, f -> f.getPagePosition() == page);
            if (shown != null) {
                // There are seven columns across the screen width, one per weekday.
                weekDays.putAll(placed(shown.clEventView, shown.rvHeaderDay, shown.screenWidth / 7, R.id.tv_day_of_month));
            }
            return weekDays.keySet().containsAll(Arrays.asList(subjects));
        });
        return weekDays;
    }

    /** The Outlook sign-in screen hands the account back to onboarding, which starts its sync. */
    private void syncAfterSignIn(AccountItem account) {
        onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup();
        // Delivers the sign-in screen's result: request code 1001, RESULT_OK and the account id
        // under result_extra_account_id.
        onboarding.get().onActivityResult(1001, Activity.RESULT_OK,
                new Intent().putExtra("result_extra_account_id", account.getId()));
    }

    private static boolean stored(String subject) {
        // Opens and closes its own Realm instance on each call, so idleUntil lambdas can call it
        // repeatedly. It returns true when at least one stored event has exactly this subject.
        Realm realm = Realm.getDefaultInstance();
        long n = realm.where(app.calendar.model.EventModel.class).equalTo("subject", subject).count();
        realm.close();
        return n > 0;
    }

    /** The home screen's Calendar button: it syncs the calendars and opens the calendar screen. */
    private Intent pressCalendar() throws InterruptedException {
        // The home screen is built once per test and reused, so a second press clicks the same
        // screen.
        if (home == null) home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home.get().findViewById(R.id.btnCalendar).performClick();
        JobHarness.idle();
        Intent open;
        // Started intents are drained in order, skipping other screens, until the calendar
        // screen's intent turns up or the queue runs out.
        do {
            open = Shadows.shadowOf(home.get()).getNextStartedActivity();
        } while (open != null && !EventViewActivity.class.getName().equals(open.getComponent().getClassName()));
        assertNotNull("the Calendar button opened no calendar screen", open);
        return open;
    }

    @Test
    public void weekAndMonthViewsShowTheSyncedEventsOnTheirDays() throws Exception {
        AccountItem account = signIn(harness);
        // the seed's events, a few days from today, leave the calendar: a month cell shows one bar, and one of them may fall today
        for (JsonObject seeded : harness.server.items("alice@outlook.com", "events")) deleteEvent(account, seeded.get("Id").getAsString());
        // two events in the current week: today, and the next day unless today ends the week
        Calendar today = at(0, 9);
        Calendar other = otherDayThisWeek(14);
        // Both events exist before the sync starts, so the first sync brings both of them.
        postEvent(harness, account, "Planning", today);
        postEvent(harness, account, "Retro", other);

        syncAfterSignIn(account);
        // Only the later post is awaited here; the week-view poll below still waits until both are
        // placed.
        assertTrue("events not synced", JobHarness.idleUntil(() -> stored("Retro")));

        // The calendar screen is built from the very intent the Calendar button started.
        calendar = Robolectric.buildActivity(EventViewActivity.class, pressCalendar()).setup();
        EventViewActivity activity = calendar.get();

        Map<String, String> weekDays = weekDays(activity, "Planning", "Retro");
        // Expected values are day-of-month strings, the same form as the header cells' text.
        assertEquals("week view: " + weekDays, String.valueOf(today.get(Calendar.DAY_OF_MONTH)), weekDays.get("Planning"));
        assertEquals("week view: " + weekDays, String.valueOf(other.get(Calendar.DAY_OF_MONTH)), weekDays.get("Retro"));

        activity.onMenuItemClick(new RoboMenuItem(R.id.viewMonth));
        JobHarness.idle();
        // The tag lookup finds the month fragment that the menu switch added.
        MonthEventFragment month = (MonthEventFragment) activity.getSupportFragmentManager().findFragmentByTag("tag_month_fragment");
        assertNotNull(month);
        int monthPage = month.pager.getCurrentItem();
        Map<String, String> monthDays = new HashMap<>();
        JobHarness.idleUntil(() -> {
            MonthFragment shown = child(month, MonthFragment.class, f -> f.getPosition() == monthPage);
            if (shown != null) {
                // Each row of the month layout is one week line. Its event_line bars are matched
                // against its own date_line cells, with columns dayWidth/7 wide.
                for (int row = 0; row < shown.llMonth.getChildCount(); row++) {
                    ViewGroup line = (ViewGroup) shown.llMonth.getChildAt(row);
                    monthDays.putAll(placed(line.findViewById(R.id.event_line), line.findViewById(R.id.date_line),
                            shown.dayWidth / 7, R.id.tv_date));
                }
            }
            // Only Planning is awaited and checked in the month view.
            return monthDays.containsKey("Planning");
        });
        assertEquals("month view: " + monthDays, String.valueOf(today.get(Calendar.DAY_OF_MONTH)), monthDays.get("Planning"));
    }

    @Test
    public void anEventDeletedOnTheServerLeavesTheStoreAtTheNextCalendarSync() throws Exception {
        AccountItem account = signIn(harness);
        // The server-assigned Id is kept so the same event can be deleted later.
        String id = postEvent(harness, account, "Standup", at(1, 9)).get("Id").getAsString();
        syncAfterSignIn(account);
        assertTrue(JobHarness.idleUntil(() -> stored("Standup")));
        // the first Calendar visit starts the calendar's change tracking
        pressCalendar();
        // Deletion waits until the calendar's stored sync token contains "deltatoken", so it
        // happens only after the first tracked sync has finished.
        assertTrue(JobHarness.idleUntil(() -> SyncTokens.getCalendarSyncToken(account.getId(), "alice-cal").contains("deltatoken")));

        deleteEvent(account, id);
        // The second press on the same home screen runs the sync that should drop the deleted
        // event.
        pressCalendar();
        assertTrue("the deleted event is still stored", JobHarness.idleUntil(() -> !stored("Standup")));
    }

    @Test
    public void googleTimedEventsShowOnTheirDaysInTheWeekView() throws Exception {
        // the Gmail account as its sign-in stores it: token, profile, labels and calendars
        MailRepository repository = harness.repository();
        // Gson parses the token JSON. The access token equals the bearer postGoogleEvent sends, so
        // the app and the helper use the same account.
        TokenVO tokenVO = new Gson().fromJson("{\"access_token\":\"bob-access-0\",\"token_type\":\"Bearer\",\"refresh_token\":\"bob-refresh\"}", TokenVO.class);
        TokenItem token = new TokenItem(tokenVO, AccountType.GMAIL, "bob@gmail.com");
        // Profile, labels and calendars are fetched from the server with this token, each blocking
        // for its first result.
        AccountItem account = new AccountItem(token, repository.getGmailProfile(tokenVO.getToken()).toBlocking().first(),
                repository.getLabels(token).toBlocking().first().values, "", repository.getAllGoogleCalendars(token).toBlocking().first().values);
        AccountManager2.saveAccount(account);
        // Google gives timed events in RFC 3339, in UTC ("Z") or with the zone's offset ("+01:00")
        Calendar today = at(0, 9);
        Calendar other = otherDayThisWeek(14);
        // The same check runs with both zone forms: Boarding is written with "Z", and Check-in
        // with "+01:00".
        postGoogleEvent(harness, "Boarding", today, "UTC");
        postGoogleEvent(harness, "Check-in", other, "GMT+01:00");

        syncAfterSignIn(account);
        assertTrue("Google events not synced", JobHarness.idleUntil(() -> stored("Check-in")));
        calendar = Robolectric.buildActivity(EventViewActivity.class, pressCalendar()).setup();
        Map<String, String> weekDays = weekDays(calendar.get(), "Boarding", "Check-in");
        assertEquals("week view: " + weekDays, String.valueOf(today.get(Calendar.DAY_OF_MONTH)), weekDays.get("Boarding"));
        assertEquals("week view: " + weekDays, String.valueOf(other.get(Calendar.DAY_OF_MONTH)), weekDays.get("Check-in"));
    }

    @Test
    public void theCalendarOpensRightAfterSignInBeforeTheCalendarsAreFetched() throws Exception {
        // the sign-in stores the account without calendars: the first calendar sync brings them
        harness.signInOutlook("alice@outlook.com");
        // Built without an intent and without the home button, right after the sign-in.
        calendar = Robolectric.buildActivity(EventViewActivity.class).setup();
        // The screen must not finish itself, and its presenter must hold no calendar items yet.
        assertFalse(calendar.get().isFinishing());
        assertTrue(calendar.get().presenter.calendarItems.isEmpty());
    }
}
