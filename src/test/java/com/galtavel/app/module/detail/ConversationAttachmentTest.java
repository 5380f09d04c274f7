/*
 * Robolectric tests that open a conversation screen, tap an attachment tile and drive the
 * DownloadService by hand with the start intent the tap queued. Each test then checks the stored
 * file's bytes and the chooser the screen launched. setUp hands the screen's bindService this
 * test's own service instance, lists that service as running and puts the download folder under
 * external storage. tapAttachment builds on startDownload and waits until the screen starts an
 * activity. assertOpened then takes that started intent, so it must follow tapAttachment. tearDown
 * ends the detail screen before the service and the harness.
 */
package com.galtavel.app.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.AttachmentItem;
import com.galtavel.app.module.detail.conversation.ConversationFragment;
import com.galtavel.app.module.home.GmailMailboxTest;
import com.galtavel.app.service.DownloadService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A tap on an attachment tile of an opened conversation: the app's DownloadService fetches it from
 * the server (Outlook and Gmail attachment endpoints), stores it and the screen opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationAttachmentTest {

    /**
     * Fake server plus idling helpers; a new one is started for each test and stopped in tearDown.
     */
    private JobHarness harness;
    /**
     * The single DownloadService instance the screen binds to; the tests deliver start requests to
     * it through onStartCommand, because Robolectric records started-service intents but does not
     * run them.
     */
    private ServiceController<DownloadService> downloads;
    /**
     * Set by open and replaced by each later open, so tearDown destroys only the last screen
     * opened; it stays null until a test opens one.
     */
    private ActivityController<MailDetailActivity> detail;

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start();
        // the screen binds the download service: it gets this one's binder, as on a device
        downloads = Robolectric.buildService(DownloadService.class).create();
        // Any bindService for this component now connects to the binder of the instance built
        // above, so the screen and the tests share one service.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), downloads.get().onBind(new Intent()));
        // a started service is running on a device; Ion loads only for a running service
        android.app.ActivityManager.RunningServiceInfo running = new android.app.ActivityManager.RunningServiceInfo();
        // setServices replaces the running-services list with this single entry for
        // DownloadService.
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class);
        Shadows.shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setServices(java.util.Collections.singletonList(running));
        // as on a device, the public Download folder lies in external storage (the file provider's external path)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(app.format.AttachmentFiles.defaultDownloadDir.getParentFile().toPath());
        // The shadow application reports the write permission as granted to any code that checks
        // it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (detail != null) {
            // The screen is torn down through pause, stop and destroy before the service it binds
            // is destroyed and the harness stops.
            detail.pause().stop().destroy();
        }
        downloads.destroy();
        harness.stop();
    }

    @SuppressWarnings("unchecked")
    private ConversationFragment open(AccountItem account, String conversationId, String messageId) throws Exception {
        // A one-element array works as an out parameter: GmailConversationTest.open stores the
        // activity controller it built in it, so tearDown can destroy that screen.
        ActivityController<MailDetailActivity>[] opened = new ActivityController[1];
        ConversationFragment page = GmailConversationTest.open(harness, account, conversationId, messageId, opened);
        detail = opened[0];
        assertNotNull("conversation not shown", page);
        return page;
    }

    /** Taps the first message's tile of this attachment, hands the download request to the service, and gives the attachment. */
    private AttachmentItem tapAttachment(ConversationFragment page, String name) throws Exception {
        startDownload(page, name);
        AttachmentItem attachment = null;
        // The ternary keeps the earlier value when a name differs, so the last tile with a
        // matching name wins; with no match the result is null.
        for (AttachmentItem each : page.adapter.getItems().get(0).attachments) {
            attachment = name.equals(each.name) ? each : attachment;
        }
        // the service tells the screen, which opens the file
        assertTrue("not opened", JobHarness.idleUntil(() -> Shadows.shadowOf(detail.get()).peekNextStartedActivity() != null));
        return attachment;
    }

    /** Taps the first message's tile of this attachment and hands the download request to the service. */
    private void startDownload(ConversationFragment page, String name) throws Exception {
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView create its item
        // views; without this, getChildAt(0) would give null.
        page.rvEmail.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.rvEmail.layout(0, 0, 1080, 1920);
        java.util.ArrayList<View> names = new java.util.ArrayList<>();
        // findViewsWithText collects every view in the first message whose text contains the name;
        // the parent of the first hit holds the tile, and get(0) throws when nothing matched.
        page.rvEmail.getChildAt(0).findViewsWithText(names, name, View.FIND_VIEWS_WITH_TEXT);
        ((View) names.get(0).getParent()).findViewById(R.id.rlFileAttachParent).performClick();
        // (JobHarness.idle hands on only sync requests: the download request is taken here)
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The loop takes queued started-service intents and drops those for other services until
        // it reaches one for DownloadService or the queue is empty.
        Intent request;
        do {
            request = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (request != null && !DownloadService.class.getName().equals(request.getComponent().getClassName()));
        assertNotNull("no download started", request);
        // Every request is passed with flags 0 and start id 1, whatever earlier requests used.
        downloads.get().onStartCommand(request, 0, 1);
    }

    /** The screen opened the file with a chooser of viewers. */
    private void assertOpened() {
        // getNextStartedActivity removes the intent from the queue, so a second call in the same
        // test checks the next file opened.
        Intent opened = Shadows.shadowOf(detail.get()).getNextStartedActivity();
        assertNotNull("nothing opened", opened);
        assertEquals(Intent.ACTION_CHOOSER, opened.getAction());
        // The chooser's EXTRA_INTENT carries the ACTION_VIEW intent that the viewers are offered.
        assertEquals(Intent.ACTION_VIEW, ((Intent) opened.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void anOutlookAttachmentIsDownloadedWithTheServersBytesAndOpened() throws Exception {
        AccountItem alice = harness.signInOutlook("alice@outlook.com");
        ConversationFragment page = open(alice, "alice-c2", "alice-m2");
        AttachmentItem report = tapAttachment(page, "report.txt");
        assertEquals("report.txt", report.name);
        // The stored file is read back whole and decoded as UTF-8, then compared with the content
        // the fake server holds for the attachment.
        assertEquals("Q1 report: all good.\n", new String(Files.readAllBytes(report.downloadedFile.toPath()), StandardCharsets.UTF_8));
        assertOpened();
    }

    @Test
    public void aGmailAttachmentIsDownloadedWithTheServersBytesAndOpened() throws Exception {
        AccountItem bob = GmailMailboxTest.signInGmail(harness, "bob@gmail.com");
        ConversationFragment page = open(bob, "thread_bob-t1", "bob-m1");
        AttachmentItem ticket = tapAttachment(page, "ticket.txt");
        assertEquals("ticket.txt", ticket.name);
        assertEquals("Seat 12A\n", new String(Files.readAllBytes(ticket.downloadedFile.toPath()), StandardCharsets.UTF_8));
        assertOpened();
    }

    @Test
    public void twoAttachmentsDownloadedOneAfterTheOtherAreBothOpened() throws Exception {
        AccountItem alice = harness.signInOutlook("alice@outlook.com");
        // The fake server delivers a new mail with two plain-text attachments to the Outlook
        // account; its ids are assigned by the server, so the test then finds the mail by subject.
        harness.server.send("bob@gmail.com", com.google.gson.JsonParser.parseString("{\"Subject\": \"Two files\", "
                + "\"ToRecipients\": [{\"EmailAddress\": {\"Address\": \"alice@outlook.com\"}}], \"Attachments\": ["
                + "{\"Name\": \"a.txt\", \"ContentType\": \"text/plain\", \"ContentBytes\": \"QQo=\"}, "
                + "{\"Name\": \"b.txt\", \"ContentType\": \"text/plain\", \"ContentBytes\": \"Qgo=\"}]}").getAsJsonObject());
        // findFirst().get() throws if no message with that subject reached the account.
        com.google.gson.JsonObject mail = harness.server.items("alice@outlook.com", "messages").stream()
                .filter(m -> "Two files".equals(m.get("Subject").getAsString())).findFirst().get();
        ConversationFragment page = open(alice, mail.get("ConversationId").getAsString(), mail.get("Id").getAsString());
        assertEquals("A\n", new String(Files.readAllBytes(tapAttachment(page, "a.txt").downloadedFile.toPath()), StandardCharsets.UTF_8));
        assertOpened();
        // the second request waits for the first one's end in the same service
        assertEquals("B\n", new String(Files.readAllBytes(tapAttachment(page, "b.txt").downloadedFile.toPath()), StandardCharsets.UTF_8));
        assertOpened();
    }

    @Test
    public void anAttachmentTappedAfterAFailedDownloadIsStillDownloadedAndOpened() throws Exception {
        AccountItem alice = harness.signInOutlook("alice@outlook.com");
        harness.server.send("bob@gmail.com", com.google.gson.JsonParser.parseString("{\"Subject\": \"Old file\", "
                + "\"ToRecipients\": [{\"EmailAddress\": {\"Address\": \"alice@outlook.com\"}}], \"Attachments\": ["
                + "{\"Name\": \"a.txt\", \"ContentType\": \"text/plain\", \"ContentBytes\": \"QQo=\"}]}").getAsJsonObject());
        com.google.gson.JsonObject mail = harness.server.items("alice@outlook.com", "messages").stream()
                .filter(m -> "Old file".equals(m.get("Subject").getAsString())).findFirst().get();
        ConversationFragment page = open(alice, mail.get("ConversationId").getAsString(), mail.get("Id").getAsString());
        // the mail is deleted on the server meanwhile (from another device): its attachment's download fails
        okhttp3.Request delete = new okhttp3.Request.Builder().url(harness.server.url() + "api/v2.0/me/messages/" + mail.get("Id").getAsString())
                .header("Authorization", "Bearer " + alice.getToken().getAccessToken()).delete().build();
        new okhttp3.OkHttpClient().newCall(delete).execute().close();
        // Only startDownload is used here, because a failed download never opens a file and
        // tapAttachment's wait would fail.
        startDownload(page, "a.txt");
        // This first screen is ended here, because the next open replaces detail and tearDown
        // would no longer reach it.
        detail.pause().stop().destroy();
        // then another conversation's attachment is tapped
        page = open(alice, "alice-c2", "alice-m2");
        // The service instance that took the failed request must still fetch and store this
        // attachment.
        assertEquals("Q1 report: all good.\n", new String(Files.readAllBytes(tapAttachment(page, "report.txt").downloadedFile.toPath()), StandardCharsets.UTF_8));
        assertOpened();
    }
}
