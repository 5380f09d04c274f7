/*
 * Robolectric tests of the conversation detail screen for an Outlook account: marking read on the
 * server, reply and forward through the composer, and showing a message at low density.
 * openFromInbox signs in and runs the account sync until the lunch thread's messages are in Realm.
 * It then builds MailDetailActivity with the extras an inbox tap gives and returns the
 * ConversationFragment on the pager's current page. Tests act on that page, then check the
 * messages harness.server holds or the composer started from the detail screen. detail and compose
 * are fields so tearDown can destroy both, the composer first.
 */
package com.galtavel.app.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.app.module.composing.ComposingActivity;
import com.galtavel.app.module.detail.conversation.ConversationFragment;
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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.data.realm.MessageRecord;
import io.realm.Realm;

/**
 * The conversation screen opened on the inbox's lunch thread (alice-m1 from Carol, unread, and
 * Alice's reply alice-m4), as a tap on its inbox row opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationActionsTest {

    /**
     * Used both to sign in and to read the account's messages back from harness.server.
     */
    private static final String ALICE = "alice@outlook.com";

    private JobHarness harness;
    private ActivityController<MailDetailActivity> detail;
    private ActivityController<ComposingActivity> compose;

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start().bindDownloads();
    }

    @After
    public void tearDown() {
        if (compose != null) {
            compose.pause().stop().destroy();
        }
        if (detail != null) {
            detail.pause().stop().destroy();
        }
        harness.stop();
    }

    /** Signs in, lets the app's sync bring the inbox in, and opens the lunch thread from the inbox. */
    private ConversationFragment openLunchThread() throws Exception {
        return openFromInbox("alice-c1", "alice-m4");
    }

    /** Opens the inbox conversation as a tap on its row does (its latest message), and gives the page shown. */
    private ConversationFragment openFromInbox(String conversationId, String latestMessageId) throws Exception {
        AccountItem account = harness.signInOutlook(ALICE);
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), account.getId());
        // Both lunch-thread messages must be in Realm before the screen is built, even when the
        // quarterly report is opened, since the lunch thread is then the next page.
        assertTrue(JobHarness.idleUntil(() -> stored("alice-m1") && stored("alice-m4")));
        FolderItem inbox = account.getInboxFolder();
        // The bundle carries the account, its inbox folder id and type, the conversation and its
        // latest message, as a row tap sends them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailDetailActivity.class)
                .putExtras(new MailDetailActivity.DetailParams().withViewMode(900).withAccountId(account.getId())
                        .withFolder(inbox.id, inbox.type).withConversationId(conversationId).withMessageId(latestMessageId).toBundle());
        detail = Robolectric.buildActivity(MailDetailActivity.class, intent).setup();
        JobHarness.idle();
        MailDetailActivity screen = detail.get();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // Fragments for neighbouring pages can exist too; only the one whose arg_position
            // equals the pager's current item is the page shown. If none matches, null is
            // returned, which tests assert against.
            if (fragment instanceof ConversationFragment && fragment.getArguments().getInt("arg_position") == screen.pager.getCurrentItem()) {
                return (ConversationFragment) fragment;
            }
        }
        return null;
    }

    private static boolean stored(String id) {
        // Each call opens and closes its own Realm instance, since idleUntil calls this over and
        // over.
        Realm realm = Realm.getDefaultInstance();
        boolean found = realm.where(MessageRecord.class).equalTo("id", id).findFirst() != null;
        realm.close();
        return found;
    }

    private JsonObject serverMessage(String id) {
        // Linear search by Id over the account's server messages; returns null when no message has
        // that id.
        for (JsonObject message : harness.server.items(ALICE, "messages")) {
            if (id.equals(message.get("Id").getAsString())) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void openingAnUnreadConversationMarksItReadOnTheServer() throws Exception {
        ConversationFragment page = openLunchThread();
        assertNotNull("the lunch thread is not shown", page);
        assertEquals("Lunch on Friday?", page.txtSubject.getText().toString());

        assertTrue("alice-m1 is still unread on the server",
                JobHarness.idleUntil(() -> serverMessage("alice-m1").get("IsRead").getAsBoolean()));
    }

    @Test
    public void onlyThePageSwipedToIsMarkedRead() throws Exception {
        // the inbox opens on the quarterly report; the lunch thread waits as the next page
        ConversationFragment page = openFromInbox("alice-c2", "alice-m2");
        assertEquals("Quarterly report", page.txtSubject.getText().toString());
        // The real-time pause lets any delayed marking of the neighbouring page come due; idling
        // then runs it, so a false flag means it was not marked.
        Thread.sleep(400);
        JobHarness.idle();
        assertFalse("a page only loaded beside the shown one was marked read", serverMessage("alice-m1").get("IsRead").getAsBoolean());

        // Making page 1 current shows the lunch thread, after which alice-m1 is expected to become
        // read.
        detail.get().pager.setCurrentItem(1);
        assertTrue("alice-m1 is still unread on the server",
                JobHarness.idleUntil(() -> serverMessage("alice-m1").get("IsRead").getAsBoolean()));
    }

    @Test
    public void replyOpensTheComposerAddressedToTheOtherPartyWithRe() throws Exception {
        ConversationFragment page = openLunchThread();
        assertNotNull("the lunch thread is not shown", page);

        // the screen's Reply, under the thread (each expanded message has its own as well)
        page.getView().findViewById(R.id.conv_buttons).findViewById(R.id.btnReply).performClick();
        JobHarness.idle();
        // Null here means Reply started no activity from the detail screen.
        Intent started = Shadows.shadowOf(detail.get()).getNextStartedActivity();
        assertNotNull("Reply opened nothing", started);
        assertEquals(ComposingActivity.class.getName(), started.getComponent().getClassName());

        compose = Robolectric.buildActivity(ComposingActivity.class, started).setup();
        JobHarness.idle();
        ComposingActivity screen = compose.get();
        // the newest message is Alice's own reply: replying to it goes back to Carol, the thread's sender
        List<String> to = new ArrayList<>();
        // Collects only the addresses from the composer's To recipients for a plain list
        // comparison.
        for (RecipientItem recipient : screen.getToRecipients()) {
            to.add(recipient.address);
        }
        assertEquals("[carol@example.com]", to.toString());
        // the reply prefix stands before the field; the field keeps the space that followed it in "RE: Lunch on Friday?"
        assertEquals("RE:", screen.txtTypeSubject.getText().toString());
        assertEquals("Lunch on Friday?", screen.editSubject.getText().toString().trim());
    }

    @Test
    public void forwardSendsTheMessageWithItsAttachment() throws Exception {
        ConversationFragment page = openFromInbox("alice-c2", "alice-m2");
        page.getView().findViewById(R.id.conv_buttons).findViewById(R.id.btnForward).performClick();
        JobHarness.idle();
        Intent started = Shadows.shadowOf(detail.get()).getNextStartedActivity();
        compose = Robolectric.buildActivity(ComposingActivity.class, started).setup();
        JobHarness.idle();
        ComposingActivity screen = compose.get();
        // The address is appended with a trailing comma, the form of a finished entry in the
        // recipient field.
        screen.toComplete.append("carol@outlook.com,");
        // Sending goes through the options handler with a RoboMenuItem carrying actionSend, as a
        // tap on the menu item would.
        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.actionSend));
        JobHarness.idle();
        com.galtavel.app.module.composing.ComposeSendTest.answerPageScript(screen);
        // Waits until the composer is finishing, so its result is set before being handed back
        // below.
        assertTrue(JobHarness.idleUntil(screen::isFinishing));
        // the conversation screen takes the result and sends once its undo bar closes
        Shadows.shadowOf(detail.get()).receiveResult(started, Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
        // Advancing the main looper by six simulated seconds runs the tasks due in that time,
        // which lets the undo bar close and the send go out.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));

        // the server's forward copies the attachment; the app's update of the draft keeps it
        assertTrue("not sent", JobHarness.idleUntil(() -> harness.server.items(ALICE, "messages").stream()
                .anyMatch(m -> "FW: Quarterly report".equals(m.get("Subject").getAsString()) && "sent-id".equals(m.get("ParentFolderId").getAsString()))));
        // The earlier wait proved a message with this subject exists, so get() finds one.
        JsonObject sent = harness.server.items(ALICE, "messages").stream()
                .filter(m -> "FW: Quarterly report".equals(m.get("Subject").getAsString())).findFirst().get();
        // A substring test on the JSON text of Attachments, looking for the report.txt name entry.
        assertTrue("sent without the report: " + sent, sent.getAsJsonArray("Attachments").toString().contains("\"Name\":\"report.txt\""));
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void aConversationOpensAndShowsItsMessageOnALowDensityScreen() throws Exception {
        // ldpi: a display density of 0.75
        ConversationFragment page = openLunchThread();
        assertNotNull("the lunch thread is not shown", page);
        assertEquals("Lunch on Friday?", page.txtSubject.getText().toString());
        // Robolectric's WebView shadow keeps the last loadDataWithBaseURL call, so the HTML given
        // to the body can be searched for the reply text.
        android.webkit.WebView body = page.getView().findViewById(R.id.wbContent);
        assertTrue(Shadows.shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Yes, see you there."));
    }
}
