/*
 * Drives the "remind me later" flow against the fake mail server and Robolectric's alarm and
 * notification shadows. scheduleFromTheInbox creates and maps a Scheduled folder, swipes a mail
 * right on the home inbox and picks the "later today" preset. It then waits until the server shows
 * the mail in that folder. The tests fire the armed `PendingIntent` by hand and check the server
 * folder, the notifications and the scheduled list kept in preferences. Another test unschedules
 * from the drawer's Scheduled folder and checks the alarm is gone, and the last arms a reminder
 * directly for a mail in another folder. folderOf and internetMessageId look mails up by subject
 * in the server's message list.
 */
package com.galtavel.app.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.ScheduledItem;
import com.galtavel.app.data.model.vo.FolderVO;
import com.galtavel.app.module.home.HomeActivity;
import app.folder.scheduled.ScheduledFolderFragment;
import com.galtavel.app.module.home.label.FolderMessageFragment;
import com.galtavel.app.receiver.SchedulerReceiver;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.google.gson.JsonObject;

import app.constants.PreferenceKeys;
import app.data.realm.MessageRecord;
import io.realm.Realm;
import app.prefs.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Remind me later: a mail swiped to "schedule" with a preset time moves to the Scheduled folder
 * on the server and arms an alarm; when the alarm fires, the app's receiver shows an "over due"
 * notification and the mail comes back to the inbox on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindMeLaterTest {

    /**
     * A fresh harness per test; stopped in tearDown before the store is emptied.
     */
    private JobHarness harness;
    /**
     * Only scheduleFromTheInbox assigns this, so it stays null in
     * anAlarmLeavesAMailAloneThatWasMovedOutOfScheduled, hence the null check in tearDown.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start().bindDownloads();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        harness.stop();
        SwipeOnHomeListTest.emptyStore();
    }

    /**
     * Scans alice's server messages and returns the ParentFolderId of the first one with this
     * exact subject, or null when none matches; with duplicate subjects the first wins.
     */
    private String folderOf(String subject) {
        for (JsonObject m : harness.server.items("alice@outlook.com", "messages")) {
            if (subject.equals(m.get("Subject").getAsString())) {
                return m.get("ParentFolderId").getAsString();
            }
        }
        return null;
    }

    /** Schedules "Quarterly report" with a right swipe on the inbox ("later today"); gives the Scheduled folder. */
    private FolderItem scheduleFromTheInbox() throws Exception {
        // Both swipe preferences are written before the home screen is built so the right swipe
        // picks them up.
        PreferenceStore.putInt("key_swipe_right_action", 31002);
        PreferenceStore.putBoolean("key_first_time_swipe_right", true);
        // a Scheduled folder made on the server and mapped, as the account details screen does it
        AccountItem account = harness.signInOutlook("alice@outlook.com");
        // toBlocking().first() waits for the create call, so the folder exists on the server
        // before it is added to the account and marked.
        FolderVO created = harness.repository().createFolder(account.getToken(), "Scheduled").toBlocking().first();
        FolderItem scheduled = new FolderItem(created);
        account.addFolder(scheduled);
        // The mark must succeed, or the swipe would have no Scheduled folder to move the mail
        // into.
        assertTrue(GlobalUtils.markFolderAsType(20002, scheduled, account));
        controller = SwipeOnHomeListTest.homeWithInbox(account);
        HomeActivity home = controller.get();

        FolderMessageFragment inbox = home.getCurrentFolderFragment();
        View row = SwipeOnHomeListTest.row(inbox, "Quarterly report");
        assertNotNull(row);
        // The drag on the row stands for the right swipe, which opens the time picker dialog
        // tapped on the next line.
        SwipeOnHomeListTest.drag(inbox.rvFolderMessage, row, 50, 1000);
        // the time picker: "later today"
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_snooze_today).performClick();

        // The move runs in the background; the assertion fails if idleUntil reports the condition
        // never became true.
        assertTrue("the mail did not go to Scheduled on the server",
                JobHarness.idleUntil(() -> scheduled.id.equals(folderOf("Quarterly report"))));
        return scheduled;
    }

    @Test
    public void scheduledMailComesBackToTheInboxAtItsTime() throws Exception {
        scheduleFromTheInbox();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Takes the earliest armed alarm without removing it; null means scheduling armed nothing.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull("no alarm armed", alarm);
        // "Later today" is expected one hour out with two minutes of slack: if now is T, the
        // trigger must fall strictly between T + 3,480,000 and T + 3,720,000 ms.
        long inAnHour = System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR;
        assertTrue(Math.abs(alarm.getTriggerAtMs() - inAnHour) < 120_000);
        assertEquals(SchedulerReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // the alarm's time has come
        alarm.operation.send();
        // Sending the `PendingIntent` stands for the alarm going off; the receiver's work is
        // async, so the test waits for the server to report the inbox.
        assertTrue("the mail did not come back to the inbox on the server",
                JobHarness.idleUntil(() -> "inbox-id".equals(folderOf("Quarterly report"))));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // ORed over all notifications so any one with the over-due title prefix passes;
        // String.valueOf turns a missing title into "null" instead of throwing.
        boolean overDue = false;
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            overDue |= String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .startsWith(RuntimeEnvironment.getApplication().getString(R.string.text_over_due));
        }
        assertTrue("no over-due notification", overDue);
        // the fired mail is off the list the app re-arms after a reboot
        ScheduledItem left = PreferenceStore.getObject(PreferenceKeys.getScheduledListKey(), "", ScheduledItem.class);
        assertFalse(left.getScheduledMap().containsKey(internetMessageId("Quarterly report")));
    }

    @Test
    public void unschedulingInTheScheduledFolderBringsTheMailBackAndDropsTheAlarm() throws Exception {
        FolderItem scheduled = scheduleFromTheInbox();
        HomeActivity home = controller.get();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Confirms the reminder is armed first, so the null check at the end proves unscheduling
        // removed it.
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

        // the drawer's Scheduled folder
        SwipeOnHomeListTest.layOut(home.rvFolder);
        // Stops at the first drawer row whose text contains the folder's display name; stays null
        // if no row matches.
        View folderRow = null;
        for (int i = 0; i < home.rvFolder.getChildCount() && folderRow == null; i++) {
            View child = home.rvFolder.getChildAt(i);
            if (shadowOf(child).innerText().contains(scheduled.displayName)) {
                folderRow = child;
            }
        }
        assertNotNull("no Scheduled folder in the drawer", folderRow);
        folderRow.performClick();
        // Waits until the shown fragment is the Scheduled one and its adapter holds exactly one
        // item, the mail just scheduled.
        assertTrue(JobHarness.idleUntil(() -> home.getCurrentFolderFragment() instanceof ScheduledFolderFragment
                && home.getCurrentFolderFragment().adapter != null && home.getCurrentFolderFragment().adapter.getItems().size() == 1));

        FolderMessageFragment folder = home.getCurrentFolderFragment();
        View row = SwipeOnHomeListTest.row(folder, "Quarterly report");
        assertNotNull(row);
        SwipeOnHomeListTest.drag(folder.rvFolderMessage, row, 50, 1000);
        View unschedule = ShadowDialog.getLatestDialog().findViewById(R.id.ll_unschedule);
        // In the Scheduled folder the same swipe dialog must show the unschedule option.
        assertEquals(View.VISIBLE, unschedule.getVisibility());
        unschedule.performClick();

        assertTrue("the mail did not come back to the inbox on the server",
                JobHarness.idleUntil(() -> "inbox-id".equals(folderOf("Quarterly report"))));
        assertNull("the reminder is still armed", shadowOf(alarms).peekNextScheduledAlarm());
    }

    /**
     * Same scan as folderOf, returning the first match's InternetMessageId or null.
     */
    private String internetMessageId(String subject) {
        for (JsonObject m : harness.server.items("alice@outlook.com", "messages")) {
            if (subject.equals(m.get("Subject").getAsString())) {
                return m.get("InternetMessageId").getAsString();
            }
        }
        return null;
    }

    @Test
    public void anAlarmLeavesAMailAloneThatWasMovedOutOfScheduled() throws Exception {
        // Builds the Scheduled folder without the UI, then syncs the account so "alice-m3" lands
        // in the local Realm before it is scheduled.
        AccountItem account = harness.signInOutlook("alice@outlook.com");
        FolderVO created = harness.repository().createFolder(account.getToken(), "Scheduled").toBlocking().first();
        FolderItem scheduled = new FolderItem(created);
        account.addFolder(scheduled);
        GlobalUtils.markFolderAsType(20002, scheduled, account);
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), account.getId());
        assertTrue(JobHarness.idleUntil(() -> storedMessage("alice-m3") != null));

        // a reminder armed for a mail that sits in Projects by the time it fires
        GlobalUtils.scheduleMessage(storedMessage("alice-m3"), System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Fires at once the alarm that scheduleMessage just armed, then idles so the receiver's
        // work runs.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        JobHarness.idle();

        // Both the local record and the server must keep the Projects folder; the alarm must not
        // move a mail that is no longer in Scheduled.
        assertEquals("projects-id", storedMessage("alice-m3").parentFolderId);
        assertEquals("projects-id", folderOf("Project kickoff"));
    }

    /**
     * Copies the Realm record into a `MessageItem` before closing the instance, since a managed
     * Realm object cannot be read after close; returns null when no record has this id.
     */
    private static MessageItem storedMessage(String id) {
        Realm realm = Realm.getDefaultInstance();
        MessageRecord record = realm.where(MessageRecord.class).equalTo("id", id).findFirst();
        MessageItem item = record == null ? null : new MessageItem(record);
        realm.close();
        return item;
    }
}
