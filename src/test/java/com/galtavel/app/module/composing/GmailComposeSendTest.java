/*
 * Robolectric tests drive the home screen of a signed-in Gmail account into the composer and then
 * check, through the harness's fake server, where the mail ends up. Each test clicks the compose
 * button and fills in recipient, subject and body, then either sends or saves a draft. The
 * composer's result is handed back to the home screen by hand, and the main looper is advanced
 * past the undo wait before the tests poll for the sync engine's upload. The fields harness, home
 * and compose hold per-test state that tearDown closes, so a test that destroys its own composer
 * sets compose back to null.
 */
package com.galtavel.app.module.composing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galtavel.app.JobHarness;
import com.galtavel.app.module.home.GmailMailboxTest;
import com.galtavel.app.module.home.HomeActivity;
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

import java.time.Duration;

/** Compose from the home screen of a signed-in Gmail account: the sync engine sends mail and drafts by Gmail's resumable upload. */
@RunWith(RobolectricTestRunner.class)
public class GmailComposeSendTest {

    /**
     * The signed-in account; the SENT and DRAFT lookups search its server mailbox.
     */
    private static final String BOB = "bob@gmail.com";

    private JobHarness harness;
    /**
     * Null until a test builds them; tearDown destroys only the ones that are non-null.
     */
    private ActivityController<HomeActivity> home;
    private ActivityController<ComposingActivity> compose;

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start().bindDownloads();
    }

    @After
    public void tearDown() {
        // The composer is torn down before the home screen that started it.
        if (compose != null) {
            compose.pause().stop().destroy();
        }
        if (home != null) {
            home.pause().stop().destroy();
        }
        harness.stop();
    }

    /** The server's message in this mailbox with this subject (and this Gmail label, when given). */
    private JsonObject find(String email, String label, String subject) {
        // Returns the first match in server order, or null if none. Messages without a Subject are
        // skipped. The label test looks for the quoted label in the JSON text of labelIds, so
        // ["SENT","INBOX"] matches "SENT" as a whole element. A null label skips the test, as in
        // the recipient lookups.
        for (JsonObject m : harness.server.items(email, "messages")) {
            if (m.has("Subject") && subject.equals(m.get("Subject").getAsString())
                    && (label == null || m.getAsJsonArray("labelIds").toString().contains("\"" + label + "\""))) {
                return m;
            }
        }
        return null;
    }

    /** The next composer the home screen started for a result. */
    private Intent composerStarted() {
        ShadowActivity.IntentForResult next;
        // Drains the intents started for a result, in order, and discards any that are not the
        // composer. Because they are consumed, a later call returns the next composer that was
        // started.
        while ((next = Shadows.shadowOf(home.get()).getNextStartedActivityForResult()) != null) {
            if (ComposingActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                return next.intent;
            }
        }
        throw new AssertionError("no composer started");
    }

    /** Bob's home screen, and its compose button's composer. */
    private Intent composeFromHome() throws Exception {
        GmailMailboxTest.signInGmail(harness, BOB);
        home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        // The compose click is made only once the home screen shows a folder fragment.
        JobHarness.idleUntil(() -> home.get().getCurrentFolderFragment() != null);
        home.get().findViewById(R.id.iv_compose).performClick();
        // Lets the click's start of the composer reach the shadow's queue before it is read.
        JobHarness.idle();
        return composerStarted();
    }

    @Test
    public void newMailFromGmailHomeIsSentByUpload() throws Exception {
        Intent started = composeFromHome();
        ShadowActivity shadowHome = Shadows.shadowOf(home.get());
        compose = Robolectric.buildActivity(ComposingActivity.class, started).setup();
        ComposingActivity screen = compose.get();
        screen.toComplete.append("alice@outlook.com,");
        screen.editSubject.setText("Dinner on Sunday");
        screen.edtContent.setText("Seven at the usual place.");
        // Sends through the options-menu handler, as a tap on the Send item would.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        JobHarness.idleUntil(screen::isFinishing);
        assertTrue("compose screen still open", screen.isFinishing());

        ShadowActivity shadowCompose = Shadows.shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadowCompose.getResultCode());
        // Robolectric builds each activity on its own, so the composer's result code and intent
        // are delivered to the home screen's result handler by hand.
        shadowHome.receiveResult(started, shadowCompose.getResultCode(), shadowCompose.getResultIntent());
        // the undo bar's five seconds pass, then the home screen hands the mail to the sync engine
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // idleUntil reports whether the condition came true, so a missing message fails with this
        // message and not with a null at the next line.
        assertTrue("not in bob's SENT", JobHarness.idleUntil(() -> find(BOB, "SENT", "Dinner on Sunday") != null));
        assertTrue(find(BOB, "SENT", "Dinner on Sunday").toString().contains("Seven at the usual place."));
        // not a reply: a thread of its own
        String thread = find(BOB, "SENT", "Dinner on Sunday").get("threadId").getAsString();
        // Counts Bob's messages with the sent message's threadId; a count of 1 means the mail
        // opened a new thread.
        assertEquals(1, harness.server.items(BOB, "messages").stream().filter(m -> thread.equals(m.get("threadId").getAsString())).count());
        JsonObject received = find("alice@outlook.com", null, "Dinner on Sunday");
        assertNotNull("alice did not get it", received);
        // The recipient's copy sits in her mailbox under the parent folder id "inbox-id".
        assertEquals("inbox-id", received.get("ParentFolderId").getAsString());
    }

    @Test
    public void aGmailDraftIsSavedOnTheServerAndSentFromDrafts() throws Exception {
        Intent started = composeFromHome();
        compose = Robolectric.buildActivity(ComposingActivity.class, started).setup();
        ComposingActivity screen = compose.get();
        screen.toComplete.append("alice@outlook.com,");
        screen.editSubject.setText("Packing list");
        screen.edtContent.setText("Boots, gloves.");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.actionSaveDraft));
        JobHarness.idleUntil(screen::isFinishing);
        Shadows.shadowOf(home.get()).receiveResult(started, Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
        // Destroyed here and nulled, so tearDown does not destroy it twice and the field can hold
        // the reopened composer.
        compose.pause().stop().destroy();
        compose = null;
        // the sync engine uploads it as a Gmail draft
        assertTrue("draft not on the server", JobHarness.idleUntil(() -> find(BOB, "DRAFT", "Packing list") != null));
        // and keeps it under the server's draft id
        String draftId = find(BOB, "DRAFT", "Packing list").get("DraftId").getAsString();
        // Polls the local Realm for exactly one MessageRecord whose id equals the server's
        // DraftId. Each poll opens and closes its own Realm instance.
        assertTrue(JobHarness.idleUntil(() -> {
            io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
            boolean stored = realm.where(app.data.realm.MessageRecord.class).equalTo("id", draftId).count() == 1;
            realm.close();
            return stored;
        }));

        // Drafts in the drawer; a tap on the draft reopens it, and Send sends that draft
        com.galtavel.app.data.model.item.AccountItem bob = app.format.AccountManager2.getAccountById(BOB);
        home.get().showFolderAccount(bob, bob.getFolderByName(com.galtavel.app.data.model.constant.OutlookFolder.Draft.name), true);
        // Waits for both the fragment type and a non-empty adapter before the list is touched.
        assertTrue(JobHarness.idleUntil(() -> home.get().getCurrentFolderFragment() instanceof app.folder.draft.DraftFolderFragment
                && home.get().getCurrentFolderFragment().adapter != null && home.get().getCurrentFolderFragment().adapter.getItemCount() > 0));
        androidx.recyclerview.widget.RecyclerView list = home.get().getCurrentFolderFragment().rvFolderMessage;
        // A RecyclerView makes its child rows only after measure and layout. A fixed 1080×1920
        // size lets getChildAt(0) return the first row, the saved draft.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.ll_view).performClick();
        JobHarness.idle();
        // Reads the same queue as before; the first composer was already consumed, so this is the
        // one reopened from the draft.
        Intent reopen = composerStarted();
        compose = Robolectric.buildActivity(ComposingActivity.class, reopen).setup();
        ComposingActivity again = compose.get();
        JobHarness.idle();
        assertEquals("Packing list", again.getSubject());
        again.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        JobHarness.idle();
        // the composer reads its quoted-text page (empty here) by script, which Robolectric does not run: answer as a browser does
        Shadows.shadowOf((android.webkit.WebView) again.wbQuotedText).getLastEvaluatedJavascriptCallback().onReceiveValue("\"<head></head><body></body>\"");
        JobHarness.idleUntil(again::isFinishing);
        Shadows.shadowOf(home.get()).receiveResult(reopen, Shadows.shadowOf(again).getResultCode(), Shadows.shadowOf(again).getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue("draft not sent", JobHarness.idleUntil(() -> find(BOB, "SENT", "Packing list") != null));
        // Once sent, no message labelled DRAFT with this subject is left on the server.
        assertEquals(null, find(BOB, "DRAFT", "Packing list"));
        assertEquals("inbox-id", find("alice@outlook.com", null, "Packing list").get("ParentFolderId").getAsString());
    }
}
