/*
 * Exercises the event editor that the calendar screen's add action opens, against the harness's
 * fake server, for an account signed in through CalendarSyncViewsTest. openEditor builds the
 * calendar and takes the intent its add item started, then builds CreateEventActivity from it.
 * Each test fills fields, drives dialogs and time popups through their views, saves through the
 * options menu and polls the server's event list by subject. One test follows a saved event back
 * into the calendar's day view. Others check the invalid-attendee warning, the refusal of an end
 * before the start, and a noon start set on the time wheels. tearDown destroys the editor before
 * the calendar, stops the harness and empties the store.
 */
package com.galtavel.app.module.event.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aigestudio.wheelpicker.WheelPicker;
import com.galtavel.app.JobHarness;
import com.galtavel.app.module.event.PopupChangeTimeEvent;
import com.galtavel.app.module.event.eventview.CalendarSyncViewsTest;
import com.galtavel.app.module.event.eventview.EventViewActivity;
import com.galtavel.app.module.event.eventview.day.fragment.DayEventFragment;
import com.galtavel.app.module.event.eventview.day.viewpager.DayFragment;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.format.DateTimeUtils;

/**
 * The calendar's "+" opens the event editor; an event named, with two attendees and a one-hour
 * reminder, is saved through the sync engine to the server and then shows in the day view.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateEventTest {

    private JobHarness harness;
    private ActivityController<EventViewActivity> calendar;
    private ActivityController<CreateEventActivity> editor;

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start();
        // Robolectric's device clock starts in 1970; the calendar marks "today" by it
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Sign-in runs after the clock is set, so each test starts with the account already
        // present.
        CalendarSyncViewsTest.signIn(harness);
    }

    @After
    public void tearDown() {
        if (editor != null) editor.pause().stop().destroy();
        if (calendar != null) calendar.pause().stop().destroy();
        harness.stop();
        // Emptying the store after each test keeps events saved by one test out of the next.
        JobHarness.emptyStore();
    }

    /** The calendar screen, and the editor its "+" opens. */
    private CreateEventActivity openEditor() {
        calendar = Robolectric.buildActivity(EventViewActivity.class).setup();
        // The add action is fired through the options handler with a fake menu item.
        calendar.get().onOptionsItemSelected(new RoboMenuItem(R.id.actionAdd));
        ShadowActivity.IntentForResult started = Shadows.shadowOf(calendar.get()).getNextStartedActivityForResult();
        // Fails early if the add action started anything other than the editor.
        assertEquals(CreateEventActivity.class.getName(), started.intent.getComponent().getClassName());
        editor = Robolectric.buildActivity(CreateEventActivity.class, started.intent).setup();
        return editor.get();
    }

    /**
     * Matches the server's events for the account on their exact Subject; null until the save has
     * been uploaded, so callers use it as a polling condition.
     */
    private static JsonObject serverEvent(JobHarness harness, String subject) {
        for (JsonObject event : harness.server.items("alice@outlook.com", "events")) {
            if (subject.equals(event.get("Subject").getAsString())) return event;
        }
        return null;
    }

    @Test
    public void goBackOnTheInvalidAttendeeWarningLeavesTheEditorUsable() throws Exception {
        CreateEventActivity activity = openEditor();
        activity.edtEventName.setText("Design review");
        // The trailing comma ends the entry; the address has nothing after the @.
        activity.attendeeComplete.append("dan@,");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionSaveEvent));
        // The poll only succeeds once an appcompat AlertDialog is the latest dialog; any other
        // dialog shown in between does not count.
        assertTrue(JobHarness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog));
        androidx.appcompat.app.AlertDialog warning = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the go-back choice on the warning.
        warning.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        JobHarness.idle();

        // After going back, the wait dialog either was never created or is hidden again.
        assertTrue("the wait dialog still covers the editor", activity.progressDialog == null || !activity.progressDialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newEventWithAttendeesAndReminderReachesTheServerAndTheDayView() throws Exception {
        CreateEventActivity activity = openEditor();
        activity.edtEventName.setText("Design review");
        // Each trailing comma closes one attendee entry, giving two attendees.
        activity.attendeeComplete.append("dan@example.com,");
        activity.attendeeComplete.append("erin@example.com,");
        // section_remainder opens the reminder dialog, and ll1Hour in the latest dialog picks one
        // hour.
        activity.findViewById(R.id.section_remainder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll1Hour).performClick();
        // The start time in seconds is read before saving; it later locates the event's day in the
        // day view.
        int start = activity.presenter.startTime;

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionSaveEvent));
        assertTrue("event not on the server", JobHarness.idleUntil(() -> serverEvent(harness, "Design review") != null));
        JsonObject event = serverEvent(harness, "Design review");
        List<String> attendees = new ArrayList<>();
        // Each attendee's EmailAddress.Address is read in server order, so the expected string
        // also fixes the order.
        event.getAsJsonArray("Attendees").forEach(a -> attendees.add(
                a.getAsJsonObject().getAsJsonObject("EmailAddress").get("Address").getAsString()));
        assertEquals("[dan@example.com, erin@example.com]", attendees.toString());
        // The one-hour reminder arrives as 60 minutes before the start.
        assertEquals(60, event.get("ReminderMinutesBeforeStart").getAsInt());
        assertTrue(event.get("IsReminderOn").getAsBoolean());

        // the editor returns to the calendar, which refreshes; the day view shows the event on its day
        assertTrue(activity.isFinishing());
        // The editor's result is delivered to the calendar by hand with request code 51001, since
        // Robolectric does not route it.
        calendar.get().onActivityResult(51001, Shadows.shadowOf(activity).getResultCode(), Shadows.shadowOf(activity).getResultIntent());
        // The day view is chosen through the calendar's menu-click handler.
        calendar.get().onMenuItemClick(new RoboMenuItem(R.id.viewDay));
        JobHarness.idle();
        DayEventFragment day = (DayEventFragment) calendar.get().getSupportFragmentManager().findFragmentByTag("tag_day_fragment");
        assertNotNull(day);
        // Each day of the presenter carries a time in seconds, read through getColor; the page is
        // the index whose start of day equals the event's. page stays -1 if no day matches.
        int page = -1;
        for (int i = 0; i < day.presenter.getDays().size(); i++) {
            if (DateTimeUtils.startOfDaySeconds(day.presenter.getDays().get(i).getColor()) == DateTimeUtils.startOfDaySeconds(start)) page = i;
        }
        day.pager.setCurrentItem(page);
        // An effectively final copy so the lambda below can read the page.
        int shownPage = page;
        List<String> shown = new ArrayList<>();
        // The page may not be created or laid out yet after setCurrentItem, so subjects are
        // collected afresh on each poll, and the list is cleared first so repeated passes add no
        // duplicates.
        JobHarness.idleUntil(() -> {
            shown.clear();
            for (Fragment f : day.getChildFragmentManager().getFragments()) {
                // Only the DayFragment at the chosen position and with a created view counts; the
                // pager also keeps its neighbours.
                if (f instanceof DayFragment && ((DayFragment) f).getPosition() == shownPage && f.getView() != null) {
                    DayFragment d = (DayFragment) f;
                    for (int i = 0; i < d.clEventView.getChildCount(); i++) {
                        shown.add(((TextView) d.clEventView.getChildAt(i).findViewById(R.id.tv_subject)).getText().toString());
                    }
                }
            }
            return shown.contains("Design review");
        });
        // The failure message lists the subjects the day page did show.
        assertTrue("day view shows " + shown, shown.contains("Design review"));
    }

    @Test
    public void anEndBeforeTheStartIsRefusedAndTheTimesStay() throws Exception {
        CreateEventActivity activity = openEditor();
        // The editor's default times and end label, kept to show that the refused change leaves
        // them as they were.
        int start = activity.presenter.startTime, end = activity.presenter.endTime;
        String endText = activity.txtEndTime.getText().toString();

        // the end-time popup, its end set an hour before the start, then OK
        activity.findViewById(R.id.txtEndBox).performClick();
        JobHarness.idle();
        PopupChangeTimeEvent popup = (PopupChangeTimeEvent) ShadowDialog.getLatestDialog();
        // The end is set 3600 seconds before the start; times are in seconds, and multiplying by
        // 1000L makes the milliseconds a long, so large second counts cannot overflow int.
        popup.endCalendar.setTimeInMillis((start - 3600) * 1000L);
        popup.findViewById(R.id.bt_ok).performClick();
        // lets ButterKnife's click debouncing (one static flag for all views) take clicks again
        JobHarness.idle();

        Dialog error = ShadowDialog.getLatestDialog();
        // The latest dialog must be a new one on top of the popup, and showing.
        assertTrue(error != popup && error.isShowing());
        // The error text is read from the dialog's standard message view.
        assertEquals(activity.getString(R.string.error_event_time_invalid),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertTrue("the popup stays open for another choice", popup.isShowing());
        // Neither the presenter's times nor the end label changed.
        assertEquals(start, activity.presenter.startTime);
        assertEquals(end, activity.presenter.endTime);
        assertEquals(endText, activity.txtEndTime.getText().toString());
    }

    @Test
    public void startSetToTwelvePmInThePopupIsNoonOnTheServer() throws Exception {
        CreateEventActivity activity = openEditor();
        activity.edtEventName.setText("Lunch");
        // The expected start is the editor's default start day with the hour set to 12; minutes
        // and seconds are kept.
        Calendar noon = Calendar.getInstance();
        noon.setTimeInMillis(activity.presenter.startTime * 1000L);
        noon.set(Calendar.HOUR_OF_DAY, 12);

        // the start-time popup: PM, then the hour wheel turned up to its last hour, 12; then OK
        activity.txtStartBox.performClick();
        JobHarness.idle();
        PopupChangeTimeEvent popup = (PopupChangeTimeEvent) ShadowDialog.getLatestDialog();
        // Both wheels get the same gesture: down at y 2000, a move to y 0 at 10 ms, up at 20 ms,
        // which is a fast 2000-pixel drag upward.
        for (WheelPicker wheel : new WheelPicker[] {popup.aPicker, popup.hourPicker}) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 2000, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 0, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        popup.findViewById(R.id.bt_ok).performClick();
        JobHarness.idle();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionSaveEvent));
        assertTrue("event not on the server", JobHarness.idleUntil(() -> serverEvent(harness, "Lunch") != null));
        JsonObject start = serverEvent(harness, "Lunch").getAsJsonObject("Start");
        // The expected noon is formatted in the time zone the server reports for Start, to the
        // minute. It is compared with the first 16 characters of DateTime, which are the date, the
        // T, and hours and minutes.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(start.get("TimeZone").getAsString()));
        assertEquals(format.format(noon.getTime()), start.get("DateTime").getAsString().substring(0, 16));
    }
}
