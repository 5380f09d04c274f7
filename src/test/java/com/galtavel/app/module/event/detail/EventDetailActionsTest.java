/*
 * Tests the event details screen reached the way a user reaches it, from the calendar's day view.
 * syncedEvent posts an event to the fake server, optionally patches it over HTTP, syncs it into
 * Realm and returns its id. start reads the stored start in seconds. inDayView builds the calendar
 * once, switches it to the day view, pages to the event's day and polls for the event's bar.
 * openDetails clicks that bar and builds the details activity from the recorded intent. The tests
 * delete, edit or forward the event and check the outcome on the server and, where it applies, on
 * screen. tearDown destroys whichever controllers were built, in reverse order of opening, then
 * stops the harness and empties the store.
 */
package com.galtavel.app.module.event.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.module.composing.ComposingActivity;
import com.galtavel.app.module.event.PopupChangeTimeEvent;
import com.galtavel.app.module.event.create.CreateEventActivity;
import com.galtavel.app.module.event.eventview.CalendarSyncViewsTest;
import com.galtavel.app.module.event.eventview.EventViewActivity;
import com.galtavel.app.module.event.eventview.day.fragment.DayEventFragment;
import com.galtavel.app.module.event.eventview.day.viewpager.DayFragment;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.calendar.model.EventModel;
import app.format.DateTimeUtils;
import io.realm.Realm;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The details screen of an event the user organises, opened from the calendar's day view: Delete
 * removes the event on the server and from the day view; Edit opens the editor, whose changes reach
 * the same event on the server. Forward of an invitation (the composer's own request, not the answer path) puts it in
 * the recipient's calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDetailActionsTest {

    private JobHarness harness;
    /**
     * Each controller is set only once its screen is built, so tearDown skips the ones still null.
     */
    private ActivityController<EventViewActivity> calendar;
    private ActivityController<EventDetailActivity> detail;
    private ActivityController<CreateEventActivity> editor;
    private ActivityController<ComposingActivity> composer;

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start();
        // Robolectric's device clock starts in 1970; the calendar marks "today" by it
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        // Screens are destroyed from the last opened to the first.
        if (composer != null) composer.pause().stop().destroy();
        if (editor != null) editor.pause().stop().destroy();
        if (detail != null) detail.pause().stop().destroy();
        if (calendar != null) calendar.pause().stop().destroy();
        harness.stop();
        JobHarness.emptyStore();
    }

    /**
     * Matches by exact Subject among the server's events for the given mailbox; null when none
     * matches.
     */
    private JsonObject serverEvent(String email, String subject) {
        for (JsonObject event : harness.server.items(email, "events")) {
            if (subject.equals(event.get("Subject").getAsString())) return event;
        }
        return null;
    }

    /**
     * An event put on the server by another client, two days on at 10:00, with the given change
     * (JSON, or null) patched in, synced into the store; its id.
     */
    private String syncedEvent(AccountItem account, String subject, String change) throws Exception {
        // Two days from now at 10:00, with seconds and milliseconds left as they are.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 2);
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 0);
        String id = CalendarSyncViewsTest.postEvent(harness, account, subject, start).get("Id").getAsString();
        // A null change skips the patch and syncs the event as posted.
        if (change != null) {
            Request patch = new Request.Builder().url(harness.server.url() + "api/v2.0/me/events/" + id)
                    .header("Authorization", "Bearer " + account.getToken().getAccessToken())
                    .patch(RequestBody.create(MediaType.parse("application/json"), change)).build();
            // The patch must have answered 200 before the sync runs.
            try (Response response = new OkHttpClient().newCall(patch).execute()) {
                assertEquals(200, response.code());
            }
        }
        // The sync brings the server's event into Realm; the loop below waits for it by id.
        SyncDataService.startCalendarEventSync(RuntimeEnvironment.getApplication(), account.getId(), null);
        assertTrue(JobHarness.idleUntil(() -> {
            Realm realm = Realm.getDefaultInstance();
            boolean stored = realm.where(EventModel.class).equalTo("id", id).count() > 0;
            realm.close();
            return stored;
        }));
        return id;
    }

    /** The calendar's day view turned to the event's day; the view of the event with this subject, or null. */
    private View inDayView(int start, String subject) throws Exception {
        // The calendar is built and switched to the day view only on the first call. Later calls,
        // such as the one after a delete, reuse it and search its refreshed state.
        if (calendar == null) {
            calendar = Robolectric.buildActivity(EventViewActivity.class).setup();
            calendar.get().onMenuItemClick(new RoboMenuItem(R.id.viewDay));
            JobHarness.idle();
        }
        DayEventFragment day = (DayEventFragment) calendar.get().getSupportFragmentManager().findFragmentByTag("tag_day_fragment");
        // The page is the index of the presenter's day, read through getColor, whose start of day
        // equals the event's; -1 when none matches.
        int page = -1;
        for (int i = 0; i < day.presenter.getDays().size(); i++) {
            if (DateTimeUtils.startOfDaySeconds(day.presenter.getDays().get(i).getColor())
                    == DateTimeUtils.startOfDaySeconds(start)) page = i;
        }
        day.pager.setCurrentItem(page);
        int shownPage = page;
        // A one-element array so the lambda can record the bar it finds.
        View[] found = {null};
        // The poll's result is not asserted. If no bar ever shows, found stays null and is
        // returned, which is what the delete test checks.
        JobHarness.idleUntil(() -> {
            for (Fragment f : day.getChildFragmentManager().getFragments()) {
                if (f instanceof DayFragment && ((DayFragment) f).getPosition() == shownPage && f.getView() != null) {
                    DayFragment d = (DayFragment) f;
                    for (int i = 0; i < d.clEventView.getChildCount(); i++) {
                        View bar = d.clEventView.getChildAt(i);
                        // A bar matches on the text of its tv_subject; a later match replaces an
                        // earlier one.
                        if (subject.equals(((TextView) bar.findViewById(R.id.tv_subject)).getText().toString())) found[0] = bar;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Wraps the stored EventModel in an EventItem, takes its start in seconds and closes the Realm
     * before returning; the day view is matched against this value.
     */
    private static int start(String id) {
        Realm realm = Realm.getDefaultInstance();
        EventModel model = realm.where(EventModel.class).equalTo("id", id).findFirst();
        int start = new com.galtavel.app.data.model.item.EventItem(model).start.getTimeInSecond();
        realm.close();
        return start;
    }

    /** Taps the event in the day view; the details screen it starts. */
    private EventDetailActivity openDetails(View bar) {
        // The bar's click starts the details screen for a result, which Robolectric records rather
        // than launches.
        bar.performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(calendar.get()).getNextStartedActivityForResult();
        assertEquals(EventDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        detail = Robolectric.buildActivity(EventDetailActivity.class, started.intent).setup();
        return detail.get();
    }

    @Test
    public void deletingAnOrganisedEventRemovesItOnTheServerAndFromTheDayView() throws Exception {
        AccountItem account = CalendarSyncViewsTest.signIn(harness);
        // The patch turns on a 30-minute reminder, so the details screen can show a value that
        // arrived through the sync.
        String id = syncedEvent(account, "Team lunch", "{\"IsReminderOn\":true,\"ReminderMinutesBeforeStart\":30}");
        int start = start(id);
        EventDetailActivity activity = openDetails(inDayView(start, "Team lunch"));
        // The reminder patched in as 30 minutes shows as this text.
        assertEquals("30 minutes before", ((TextView) activity.findViewById(R.id.txtReminder)).getText().toString());

        // Delete asks for confirmation; its positive button is pressed next.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionDelete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success means no event with this subject is left on the server.
        assertTrue("still on the server", JobHarness.idleUntil(() -> serverEvent("alice@outlook.com", "Team lunch") == null));
        assertTrue(activity.isFinishing());

        ShadowActivity shadow = Shadows.shadowOf(activity);
        // The details screen's result goes back to the calendar by hand with request code 11001,
        // before the day view is searched again.
        calendar.get().onActivityResult(11001, shadow.getResultCode(), shadow.getResultIntent());
        // With the calendar reused, the refreshed day is searched; null means the bar is gone.
        assertNull("still in the day view", inDayView(start, "Team lunch"));
    }

    @Test
    public void editingTheEventFromTheDetailsChangesTheOneServerEvent() throws Exception {
        AccountItem account = CalendarSyncViewsTest.signIn(harness);
        // No patch: the event is edited exactly as posted.
        String id = syncedEvent(account, "Team lunch", null);
        int start = start(id);
        EventDetailActivity activity = openDetails(inDayView(start, "Team lunch"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionEdit));
        ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CreateEventActivity.class.getName(), started.intent.getComponent().getClassName());
        editor = Robolectric.buildActivity(CreateEventActivity.class, started.intent).setup();
        CreateEventActivity edit = editor.get();
        // Lets the editor load the event before its fields are read.
        JobHarness.idle();
        // The editor opens filled with the stored event.
        assertEquals("Team lunch", edit.edtEventName.getText().toString());
        edit.edtEventName.setText("Team lunch (moved)");
        edit.edtLocation.setText("Canteen");
        edit.edtDescription.setText("Kickoff for Q1");
        // the end-time popup: the end an hour later, then OK
        edit.findViewById(R.id.txtEndBox).performClick();
        JobHarness.idle();
        PopupChangeTimeEvent popup = (PopupChangeTimeEvent) ShadowDialog.getLatestDialog();
        // The popup's end calendar moves one hour later.
        popup.endCalendar.add(Calendar.HOUR_OF_DAY, 1);
        popup.findViewById(R.id.bt_ok).performClick();
        JobHarness.idle();
        int end = edit.presenter.endTime;
        // The check implies the synced event lasted 3600 seconds; one more hour puts the end 7200
        // seconds after the start.
        assertEquals(start + 7200, end);

        edit.onOptionsItemSelected(new RoboMenuItem(R.id.actionSaveEvent));
        assertTrue("the change did not reach the server",
                JobHarness.idleUntil(() -> serverEvent("alice@outlook.com", "Team lunch (moved)") != null));
        // Waits for the harness to settle before counting, so any upload still pending after the
        // first match is included.
        JobHarness.idleUntilSettled();
        // the edited event itself changed, and no other event was made
        List<String> ids = new ArrayList<>();
        // Every server event whose subject starts with Team lunch is collected. The list must be
        // exactly the original id, so the edit changed that event and made no new one.
        for (JsonObject each : harness.server.items("alice@outlook.com", "events")) {
            if (each.get("Subject").getAsString().startsWith("Team lunch")) ids.add(each.get("Id").getAsString());
        }
        assertEquals("[" + id + "]", ids.toString());
        JsonObject event = serverEvent("alice@outlook.com", "Team lunch (moved)");
        // The server's End DateTime, read as UTC seconds, must equal the editor's end.
        assertEquals(end, utcSeconds(event.getAsJsonObject("End").get("DateTime").getAsString()));
        assertEquals("Canteen", event.getAsJsonObject("Location").get("DisplayName").getAsString());
        // The description goes up as a plain-text body.
        assertEquals("Text", event.getAsJsonObject("Body").get("ContentType").getAsString());
        assertEquals("Kickoff for Q1", event.getAsJsonObject("Body").get("Content").getAsString());

        // the details screen shows the saved event again
        ShadowActivity shadow = Shadows.shadowOf(edit);
        // The editor's result is fed back to the details screen with request code 9001, which then
        // shows the saved values.
        activity.onActivityResult(9001, shadow.getResultCode(), shadow.getResultIntent());
        JobHarness.idle();
        // The title shown in the action bar is the new subject.
        assertEquals("Team lunch (moved)", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Canteen", activity.txtLocation.getText().toString());
        assertEquals("Kickoff for Q1", activity.txtDescription.getText().toString());
    }

    @Test
    public void forwardingAnInvitationSendsItToTheRecipient() throws Exception {
        AccountItem account = CalendarSyncViewsTest.signIn(harness);
        // Carol organizes it and invited Alice
        String id = syncedEvent(account, "Budget meeting", "{\"IsOrganizer\":false,"
                + "\"Organizer\":{\"EmailAddress\":{\"Name\":\"Carol Chen\",\"Address\":\"carol@example.com\"}},"
                + "\"ResponseStatus\":{\"Response\":\"NotResponded\"}}");
        EventDetailActivity activity = openDetails(inDayView(start(id), "Budget meeting"));

        // Forward is fired through the details screen's options handler.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionForward));
        // Forward uses a plain start rather than a for-result one, so getNextStartedActivity is
        // read.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposingActivity.class.getName(), started.getComponent().getClassName());
        composer = Robolectric.buildActivity(ComposingActivity.class, started).setup();
        ComposingActivity compose = composer.get();
        // The trailing comma ends the recipient entry: a second mailbox on the fake server.
        compose.toComplete.append("dave@outlook.com,");
        // Send is fired with a fake menu item carrying the send action's id.
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        assertTrue("dave did not get the invitation",
                JobHarness.idleUntil(() -> serverEvent("dave@outlook.com", "Budget meeting") != null));
        // dave's copy is on the server before the server's answer reaches the composer, which closes on that answer
        assertTrue("the composer did not close", JobHarness.idleUntil(compose::isFinishing));
    }

    /**
     * Parses only the first 19 characters, yyyy-MM-ddTHH:mm:ss, as UTC, so any fraction or zone
     * text after them is ignored; for example, a time part of 10:00:00.0000000 is read as
     * 10:00:00. The result is epoch seconds cast to int.
     */
    private static int utcSeconds(String dateTime) throws Exception {
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return (int) (utc.parse(dateTime.substring(0, 19)).getTime() / 1000);
    }
}
