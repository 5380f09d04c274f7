/*
 * Feeds new-mail pushes to the app as a broadcast carrying the push receive action, an account id
 * and a JSON array of changes. It then runs by hand the foreground service that the broadcast
 * starts. Each message is placed on the fake server first, so the app can fetch it by the id the
 * push names. The tests then poll the store, the posted notifications (less the foreground
 * service's own) and the server's folders. From these they check the notification's text, the
 * service's stop order, quiet hours and the delete action.
 */
package com.galtavel.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.service.job.ForegroundService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import app.data.realm.MessageRecord;
import app.prefs.PreferenceStore;
import io.realm.Realm;

/**
 * A new-mail push as the push service delivers it to the app's manifest receiver: the app fetches
 * the message from the server and posts a notification with its sender and subject.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMailPushTest {

    private JobHarness harness;
    /**
     * Account whose id goes into each push as accountId.
     */
    private AccountItem account;

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start();
        account = harness.signInOutlook("alice@outlook.com");
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    /** Bob's mail to Alice lands on the server; gives its server id. */
    private String newMailOnServer(String subject) {
        JsonObject mail = JsonParser.parseString("{\"Subject\":\"" + subject + "\",\"Body\":{\"ContentType\":\"Text\",\"Content\":\"Hi\"},"
                + "\"ToRecipients\":[{\"EmailAddress\":{\"Address\":\"alice@outlook.com\"}}]}").getAsJsonObject();
        // The server delivers the mail into the recipient's messages. The id is then found by
        // scanning them for the subject, and a missing delivery fails with an AssertionError.
        harness.server.send("bob@gmail.com", mail);
        for (JsonObject message : harness.server.items("alice@outlook.com", "messages")) {
            if (subject.equals(message.get("Subject").getAsString())) {
                return message.get("Id").getAsString();
            }
        }
        throw new AssertionError("not delivered");
    }

    /** The push for the new message, as the push service broadcasts it; runs the services it starts. */
    private ForegroundService push(String messageId) throws InterruptedException {
        // One Created change for a Message, the shape a push carries for new mail.
        return pushChanges("{\"ChangeType\":\"Created\",\"DataType\":\"Message\",\"Id\":\"" + messageId + "\"}");
    }

    private ForegroundService pushChanges(String changes) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("accountId", account.getId());
        // The changes go in as a JSON array string under value, so several can share one payload,
        // as the foreground test does.
        push.putExtra("value", "[" + changes + "]");
        context.sendBroadcast(push);
        // Idling the main looper lets the manifest receiver handle the broadcast and start its
        // service.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started;
        ForegroundService service = null;
        // Drains every service the receiver started. Only ForegroundService intents are built and
        // given a start command; the last one built is returned, and null comes back when none was
        // started.
        while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (ForegroundService.class.getName().equals(started.getComponent().getClassName())) {
                // startCommand(0, 1) passes no flags and start id 1.
                service = Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1).get();
            }
        }
        return service;
    }

    private static boolean stored(String subject) {
        Realm realm = Realm.getDefaultInstance();
        long count = realm.where(MessageRecord.class).equalTo("subject", subject).count();
        realm.close();
        return count > 0;
    }

    /** The notifications shown, less the one the push service shows while it works. */
    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = new ArrayList<>();
        for (Notification notification : Shadows.shadowOf(manager).getAllNotifications()) {
            // Drops notifications on the foreground service's channel, leaving only the mail
            // notifications.
            if (!"ForegroundServiceChannel".equals(notification.getChannelId())) {
                shown.add(notification);
            }
        }
        return shown;
    }

    @Test
    public void pushForNewMailPostsItsSenderAndSubject() throws Exception {
        push(newMailOnServer("Tickets for Saturday"));

        assertTrue("no notification posted", JobHarness.idleUntil(() -> !notifications().isEmpty()));
        assertEquals(1, notifications().size());
        Notification posted = notifications().get(0);
        // The title is the sender's display name as the server reports it, not the address, and
        // the text is the subject.
        assertEquals("Bob Baker", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tickets for Saturday", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void pushServiceStaysInTheForegroundUntilTheNewMailIsStoredAndNotified() throws Exception {
        // an update of a stored mail comes in the same payload as the new one
        ForegroundService service = pushChanges("{\"ChangeType\":\"Updated\",\"DataType\":\"Message\",\"Id\":\"alice-m1\"},"
                + "{\"ChangeType\":\"Created\",\"DataType\":\"Message\",\"Id\":\"" + newMailOnServer("Tickets for Saturday") + "\"}");

        // the fetch and save run in the background while the main thread waits
        for (int i = 0; i < 400 && !stored("Tickets for Saturday"); i++) {
            // Polls up to 400 times 10 ms, about 4 s, with sleep instead of idling. The main
            // looper is not run, so nothing queued there can happen while the background save is
            // checked.
            Thread.sleep(10);
        }
        assertTrue(stored("Tickets for Saturday"));
        // The mail is stored but not yet notified, so the service must still be running.
        assertFalse("left the foreground before its work ended", Shadows.shadowOf(service).isStoppedBySelf());
        assertTrue(JobHarness.idleUntil(() -> !notifications().isEmpty()));
        // Once the notification is up, the service has stopped itself.
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void pushDuringDoNotDisturbHoursPostsNothing() throws Exception {
        // quiet hours over the whole day
        PreferenceStore.putBoolean("key_disturb_on_off", true);
        // 0 to 23 * 60 + 59 = 1439, the span the comment above calls the whole day.
        PreferenceStore.putInt("key_disturb_time_from", 0);
        PreferenceStore.putInt("key_disturb_time_to", 23 * 60 + 59);
        push(newMailOnServer("Tickets for Saturday"));

        // the app still fetches and stores the new mail, but shows nothing
        assertTrue(JobHarness.idleUntil(() -> stored("Tickets for Saturday")));
        // A further idle gives any notification queued after the save a chance to show up before
        // the empty check.
        JobHarness.idle();
        assertTrue("posted " + notifications(), notifications().isEmpty());
    }

    /** The server folder the message with this subject is in now. */
    private String serverFolderOf(String subject) {
        // Finds the message by subject, then its parent folder among the server's folders. It
        // returns the folder's well-known name when that is present and non-null, else its display
        // name, and null when either lookup finds nothing.
        for (JsonObject message : harness.server.items("alice@outlook.com", "messages")) {
            if (subject.equals(message.get("Subject").getAsString())) {
                String folderId = message.get("ParentFolderId").getAsString();
                for (JsonObject folder : harness.server.items("alice@outlook.com", "folders")) {
                    if (folderId.equals(folder.get("Id").getAsString())) {
                        return folder.has("WellKnownName") && !folder.get("WellKnownName").isJsonNull()
                                ? folder.get("WellKnownName").getAsString() : folder.get("DisplayName").getAsString();
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void deleteFromTheNotificationMovesTheMailToTrashOnTheServer() throws Exception {
        push(newMailOnServer("Tickets for Saturday"));
        assertTrue(JobHarness.idleUntil(() -> !notifications().isEmpty()));
        Notification posted = notifications().get(0);
        // The first action is delete, matched by its localized menu title.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.menu_delete), posted.actions[0].title.toString());

        posted.actions[0].actionIntent.send();
        assertTrue("server folder " + serverFolderOf("Tickets for Saturday"),
                JobHarness.idleUntil(() -> "deleteditems".equals(serverFolderOf("Tickets for Saturday"))));
        // Sending the delete action also takes the notification down.
        assertTrue(notifications().isEmpty());
    }
}
