/*
 * Follows a reply from the Gmail conversation screen to the fake server. The screen is opened
 * through GmailConversationTest.open. The intent that the Reply button starts is used to build a
 * ComposingActivity, where text is typed and sent. The composer's result is handed back to the
 * detail screen. Main-looper time is then advanced past the undo delay. The server's message list
 * is polled until the reply appears, and the reply must carry the SENT label and the
 * conversation's thread id. Both controllers are kept in fields and destroyed in tearDown,
 * composer first.
 */
package com.galtavel.app.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.module.composing.ComposingActivity;
import com.galtavel.app.module.detail.conversation.ConversationFragment;
import com.galtavel.app.module.home.GmailMailboxTest;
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

/** A reply sent from a Gmail conversation goes up in the conversation's own Gmail thread. */
@RunWith(RobolectricTestRunner.class)
public class GmailReplyThreadTest {

    private static final String BOB = "bob@gmail.com";

    private JobHarness harness;
    private ActivityController<MailDetailActivity> detail;
    private ActivityController<ComposingActivity> compose;

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start().bindDownloads();
    }

    @After
    public void tearDown() {
        // The composer was started from the detail screen, so it is torn down before that screen.
        if (compose != null) {
            compose.pause().stop().destroy();
        }
        if (detail != null) {
            detail.pause().stop().destroy();
        }
        harness.stop();
    }

    /**
     * Scans the account's messages on the fake server and matches the text anywhere in each
     * message's serialised JSON; returns null when none matches, which lets the poll below use it
     * as its condition.
     */
    private JsonObject serverMessageWith(String text) {
        for (JsonObject m : harness.server.items(BOB, "messages")) {
            if (m.toString().contains(text)) {
                return m;
            }
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReplyFromTheHotelThreadLandsInThatThread() throws Exception {
        AccountItem bob = GmailMailboxTest.signInGmail(harness, BOB);
        ActivityController<MailDetailActivity>[] opened = new ActivityController[1];
        ConversationFragment page = GmailConversationTest.open(harness, bob, "thread_bob-t2", "bob-m3", opened);
        detail = opened[0];
        assertNotNull("the hotel thread is not shown", page);
        // Reply is only pressed once the adapter holds both messages of the thread.
        assertTrue(JobHarness.idleUntil(() -> page.adapter != null && page.adapter.getItemCount() == 2));

        // The Reply button is looked up inside the conv_buttons container of the fragment's own
        // view.
        page.getView().findViewById(R.id.conv_buttons).findViewById(R.id.btnReply).performClick();
        JobHarness.idle();
        // Robolectric records the started intent instead of launching anything, so the composer is
        // built from that intent by hand.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(detail.get()).getNextStartedActivityForResult();
        assertNotNull("Reply opened nothing", started);
        compose = Robolectric.buildActivity(ComposingActivity.class, started.intent).setup();
        JobHarness.idle();
        ComposingActivity screen = compose.get();
        screen.edtContent.setText("Late check-in, please.");
        // Send goes through the options-menu handler with a fake menu item carrying the send
        // action's id.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        JobHarness.idle();
        // the composer reads its quoted-text page by script, which Robolectric does not run: answer as a browser does
        Shadows.shadowOf((android.webkit.WebView) screen.wbQuotedText).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("\"<head></head><body></body>\"");
        // isFinishing is polled because the composer only finishes after the script answer above
        // has been handled.
        assertTrue("compose screen still open", JobHarness.idleUntil(screen::isFinishing));
        // Robolectric does not route results between separately built activities, so the
        // composer's result code and intent are delivered to the detail screen by hand, paired
        // with the request intent that started it.
        Shadows.shadowOf(detail.get()).receiveResult(started.intent, Shadows.shadowOf(screen).getResultCode(),
                Shadows.shadowOf(screen).getResultIntent());
        // the undo bar's five seconds pass, then the conversation hands the reply to the sync engine
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue("reply not on the server", JobHarness.idleUntil(() -> serverMessageWith("Late check-in, please.") != null));
        JsonObject reply = serverMessageWith("Late check-in, please.");
        // The serialised labelIds array must contain SENT.
        assertTrue(reply.toString(), reply.getAsJsonArray("labelIds").toString().contains("SENT"));
        // The server keeps the bare thread id: the screen was opened with thread_bob-t2, and the
        // reply must carry bob-t2.
        assertEquals("bob-t2", reply.get("threadId").getAsString());
    }
}
