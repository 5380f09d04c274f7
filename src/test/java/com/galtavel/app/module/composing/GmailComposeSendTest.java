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

/** Compose from the home screen of a signed-in Gmail account: the sync engine sends the mail by Gmail's upload. */
@RunWith(RobolectricTestRunner.class)
public class GmailComposeSendTest {

    private static final String BOB = "bob@gmail.com";

    private JobHarness harness;
    private ActivityController<HomeActivity> home;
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
        if (home != null) {
            home.pause().stop().destroy();
        }
        harness.stop();
    }

    /** The server's message in this mailbox with this subject (and this Gmail label, when given). */
    private JsonObject find(String email, String label, String subject) {
        for (JsonObject m : harness.server.items(email, "messages")) {
            if (m.has("Subject") && subject.equals(m.get("Subject").getAsString())
                    && (label == null || m.getAsJsonArray("labelIds").toString().contains("\"" + label + "\""))) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void newMailFromGmailHomeIsSentByUpload() throws Exception {
        GmailMailboxTest.signInGmail(harness, BOB);
        home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        JobHarness.idleUntil(() -> home.get().getCurrentFolderFragment() != null);

        home.get().findViewById(R.id.iv_compose).performClick();
        JobHarness.idle();
        ShadowActivity shadowHome = Shadows.shadowOf(home.get());
        Intent started = null;
        ShadowActivity.IntentForResult next;
        while (started == null && (next = shadowHome.getNextStartedActivityForResult()) != null) {
            if (ComposingActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                started = next.intent;
            }
        }
        assertNotNull("no composer started", started);

        compose = Robolectric.buildActivity(ComposingActivity.class, started).setup();
        ComposingActivity screen = compose.get();
        screen.toComplete.append("alice@outlook.com,");
        screen.editSubject.setText("Dinner on Sunday");
        screen.edtContent.setText("Seven at the usual place.");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        JobHarness.idleUntil(screen::isFinishing);
        assertTrue("compose screen still open", screen.isFinishing());

        ShadowActivity shadowCompose = Shadows.shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadowCompose.getResultCode());
        shadowHome.receiveResult(started, shadowCompose.getResultCode(), shadowCompose.getResultIntent());
        // the undo bar's five seconds pass, then the home screen hands the mail to the sync engine
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue("not in bob's SENT", JobHarness.idleUntil(() -> find(BOB, "SENT", "Dinner on Sunday") != null));
        assertTrue(find(BOB, "SENT", "Dinner on Sunday").toString().contains("Seven at the usual place."));
        JsonObject received = find("alice@outlook.com", null, "Dinner on Sunday");
        assertNotNull("alice did not get it", received);
        assertEquals("inbox-id", received.get("ParentFolderId").getAsString());
    }
}
