/*
 * Drives the event reminder path end to end under Robolectric. An event is posted to the fake
 * server and pulled in by the calendar sync. The alarm the app arms for it is found among the
 * shadow alarm manager's scheduled alarms by its target receiver and its event id extra. Firing
 * that alarm and idling the jobs makes the app post the reminder notification, whose content
 * intent and snooze action the tests then send. The reboot case instead cancels every alarm and
 * replays the boot broadcast. Each test starts from a new harness with one signed-in account.
 */
package com.galtavel.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.module.event.detail.EventDetailActivity;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.calendar.model.EventModel;
import app.constants.IntentExtras;
import app.notification.NotificationDismissService;
import io.realm.Realm;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * An event with a reminder, brought in by the app's calendar sync, arms an alarm at the reminder
 * time; when it goes off the app posts the event's notification with a snooze action. After a
 * reboot the app arms the alarm again.
 */
@RunWith(RobolectricTestRunner.class)
public class EventReminderTest {

    /**
     * Fake backend and job runner started per test; its server field receives the event posts.
     */
    private JobHarness harness;
    /**
     * The signed-in account whose id and access token each sync start and server call here uses.
     */
    private AccountItem account;
    private Context context;

    /**
     * Each test gets a new harness, so stored events and armed alarms start from the harness's
     * seed plus what the test adds.
     */
    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        harness = JobHarness.start();
        account = harness.signInOutlook("alice@outlook.com");
    }

    @After
    public void tearDown() throws Exception {
        // the syncs a test started (the download's last steps, the refresh) finish here: left running,
        // they write into the next test's store, settings, alarms and server
        JobHarness.idleUntilSettled();
        harness.stop();
    }

    /** Alice's new event on the server, starting at the given time with a 15-minute reminder. */
    private void eventOnServer(String subject, long startMillis) throws Exception {
        // Seconds precision with no offset, read as UTC through the TimeZone field of the body.
        // Milliseconds are dropped, which is why eventDownloaded rounds the start to a whole
        // minute.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The end is one hour (3600_000 ms) after the start, and the 15-minute reminder is what
        // the tests later check the alarm time against.
        String body = "{\"Subject\":\"" + subject + "\",\"IsOrganizer\":true,\"IsReminderOn\":true,\"ReminderMinutesBeforeStart\":15,"
                + "\"ResponseStatus\":{\"Response\":\"Organizer\"},\"Type\":\"SingleInstance\",\"IsAllDay\":false,"
                + "\"Start\":{\"DateTime\":\"" + format.format(new Date(startMillis)) + "\",\"TimeZone\":\"UTC\"},"
                + "\"End\":{\"DateTime\":\"" + format.format(new Date(startMillis + 3600_000L)) + "\",\"TimeZone\":\"UTC\"}}";
        Request request = new Request.Builder().url(harness.server.url() + "api/v2.0/me/calendars/alice-cal/events")
                .header("Authorization", "Bearer " + account.getToken().getAccessToken())
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        // Try-with-resources closes the response; 201 is the status the server gives for a created
        // event.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(201, response.code());
        }
    }

    private static boolean stored(String subject) {
        // Each getDefaultInstance call opens a reference that is closed again after the count.
        Realm realm = Realm.getDefaultInstance();
        long count = realm.where(EventModel.class).equalTo("subject", subject).count();
        realm.close();
        return count > 0;
    }

    /** The armed alarm that takes the test's event to the reminder receiver (the seed's events, a few days from now, arm their own). */
    private ShadowAlarmManager.ScheduledAlarm reminderAlarm() {
        return reminderAlarm("Design review");
    }

    /**
     * Looks up the event's id in the store, then scans every scheduled alarm for one whose saved
     * intent targets ReminderReceiver and carries that id under the event item key. It returns the
     * first match, or null when the event is not stored or no such alarm exists.
     */
    private ShadowAlarmManager.ScheduledAlarm reminderAlarm(String subject) {
        Realm realm = Realm.getDefaultInstance();
        EventModel event = realm.where(EventModel.class).equalTo("subject", subject).findFirst();
        // eventId stays null for an event not yet stored; the null check in the loop then makes
        // the search find nothing rather than match alarms that lack the extra.
        String eventId = event == null ? null : event.getId();
        realm.close();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = Shadows.shadowOf(alarm.operation).getSavedIntent();
            if (ReminderReceiver.class.getName().equals(intent.getComponent().getClassName())
                    && eventId != null && eventId.equals(intent.getStringExtra(IntentExtras.getEventItemKey()))) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * The event on the server, brought in by the app's calendar sync: the account's calendars,
     * then their first full download (as SyncDataService.startAccountFullSync starts it).
     */
    private long eventDownloaded(String subject) throws Exception {
        // Truncates now to a whole minute and adds 120 minutes, so the event starts about two
        // hours ahead, well past its 15-minute reminder. For example, now = 1,000,030,000 ms gives
        // 16,667 minutes, then 16,787, so start = 1,007,220,000 ms. A whole-minute start survives
        // the seconds-only format exactly, so the alarm time can be compared with a 1-second
        // tolerance.
        long start = (System.currentTimeMillis() / 60_000L + 120) * 60_000L;
        eventOnServer(subject, start);
        SyncDataService.startAccountCalendars(context, account.getId());
        // Idles until the calendar list job has run, so the event download starts after it.
        JobHarness.idle();
        SyncDataService.startCalendarEventSync(context, account.getId(), null);
        // Fails the test if idling ends before the event is in the store.
        assertTrue(JobHarness.idleUntil(() -> stored(subject)));
        return start;
    }

    /** Design review's reminder, armed by a calendar refresh that is let finish, gone off: the notification it posts. */
    private Notification reminderShown() throws Exception {
        eventDownloaded("Design review");
        SyncDataService.startEventSync(context, null, true);
        // the refresh is let finish first: a reminder it arms later takes the place of the snooze
        assertTrue(JobHarness.idleUntilSettled());
        // A missing alarm fails here with an assertion rather than inside fireAlarm.
        assertNotNull(reminderAlarm());
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The shadow runs the alarm's pending intent now instead of at its trigger time.
        Shadows.shadowOf(alarms).fireAlarm(reminderAlarm());
        JobHarness.idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification; callers treat it as the reminder, the only one
        // posted at this point.
        return Shadows.shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void reminderGoesOffAtItsTimeWithTheEventNotification() throws Exception {
        long start = eventDownloaded("Design review");
        // the calendar refresh the home screen starts arms the reminders of what it brings
        SyncDataService.startEventSync(context, null, true);
        // The refresh arms alarms in background work, so the test idles until the lookup finds one
        // instead of checking once.
        assertTrue("no reminder armed", JobHarness.idleUntil(() -> reminderAlarm() != null));
        ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarm();
        // The alarm should go off 15 minutes (900,000 ms) before the start. With the whole-minute
        // start, the 1,000 ms delta is the only slack needed.
        assertEquals(start - 15 * 60_000L, alarm.triggerAtTime, 1000);

        Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        JobHarness.idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification: firing the alarm posts the reminder and nothing else.
        assertEquals(1, Shadows.shadowOf(manager).getAllNotifications().size());
        Notification shown = Shadows.shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Design review", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The first action is the snooze, identified by its localized title rather than by its
        // intent.
        assertEquals(context.getString(R.string.text_snooze_remind), shown.actions[0].title.toString());
    }

    @Test
    public void tappingTheReminderOpensTheEvent() throws Exception {
        reminderShown().contentIntent.send();
        // The content intent starts a dismiss service, not the activity. The service is taken from
        // the shadow application's started-service queue and run by hand, because Robolectric only
        // records started services.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationDismissService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(NotificationDismissService.class, started).handleIntent();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Running the service's handler is what starts the detail activity. Its intent carries the
        // stored event's id under key_event_id.
        assertEquals(EventDetailActivity.class.getName(), opened.getComponent().getClassName());
        Realm realm = Realm.getDefaultInstance();
        String eventId = realm.where(EventModel.class).equalTo("subject", "Design review").findFirst().getId();
        realm.close();
        assertEquals(eventId, opened.getStringExtra("key_event_id"));
    }

    @Test
    public void snoozeFromTheReminderRemindsAgainInTenMinutes() throws Exception {
        Notification shown = reminderShown();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Read before the snooze is sent, so the new alarm lands at or shortly after pressed +
        // 600,000 ms, inside the 5,000 ms delta.
        long pressed = System.currentTimeMillis();
        shown.actions[0].actionIntent.send();
        // Idles the main looper so the broadcast from the action's pending intent is delivered
        // before the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Snoozing clears the reminder notification and arms a new alarm for the same event, found
        // by the same receiver and event id lookup.
        assertTrue(Shadows.shadowOf(manager).getAllNotifications().isEmpty());
        ShadowAlarmManager.ScheduledAlarm again = reminderAlarm();
        assertNotNull("snooze armed nothing", again);
        assertEquals(pressed + 10 * 60_000L, again.triggerAtTime, 5000);
    }

    @Test
    public void snoozeOnTheEarlierOfTwoRemindersStillRemindsAgain() throws Exception {
        // Two events, each with its own reminder alarm; both notifications are posted before
        // either is snoozed.
        eventDownloaded("Design review");
        eventDownloaded("Team lunch");
        SyncDataService.startEventSync(context, null, true);
        assertTrue(JobHarness.idleUntilSettled());
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Shadows.shadowOf(alarms).fireAlarm(reminderAlarm("Design review"));
        Shadows.shadowOf(alarms).fireAlarm(reminderAlarm("Team lunch"));
        JobHarness.idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, Shadows.shadowOf(manager).getAllNotifications().size());
        Notification older = null;
        // Picks the notification titled with the first event's subject; the two subjects differ,
        // so at most one matches.
        for (Notification shown : Shadows.shadowOf(manager).getAllNotifications()) {
            if ("Design review".equals(shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) older = shown;
        }

        long pressed = System.currentTimeMillis();
        older.actions[0].actionIntent.send();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Only the snoozed notification is removed; the other event's stays posted.
        assertEquals(1, Shadows.shadowOf(manager).getAllNotifications().size());
        ShadowAlarmManager.ScheduledAlarm again = reminderAlarm("Design review");
        assertNotNull("snooze armed nothing", again);
        assertEquals(pressed + 10 * 60_000L, again.triggerAtTime, 5000);
    }

    @Test
    public void afterARebootTheReminderIsArmedAgain() throws Exception {
        long start = eventDownloaded("Design review");
        // the device restarts: the alarms set before are gone
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels every scheduled alarm, the seed's included, which stands for the loss of alarms
        // on restart.
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms()) {
            alarms.cancel(alarm.operation);
        }
        assertNull(reminderAlarm());

        // The boot broadcast is delivered on the main looper. After idling, the reminder is
        // expected armed again at the same time as before, start minus 900,000 ms.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarm();
        assertNotNull("no reminder armed after boot", alarm);
        assertEquals(start - 15 * 60_000L, alarm.triggerAtTime, 1000);
    }
}
