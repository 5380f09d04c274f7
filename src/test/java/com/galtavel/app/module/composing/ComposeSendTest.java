package com.galtavel.app.module.composing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.galtavel.app.JobHarness;
import com.galtavel.app.module.home.HomeActivity;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * Compose from the home screen with a signed-in Outlook account: the mail the user writes is sent
 * by the app's sync engine to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeSendTest {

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

    private static JsonObject find(List<JsonObject> messages, String subject) {
        for (JsonObject m : messages) {
            if (m.has("Subject") && subject.equals(m.get("Subject").getAsString())) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void newMailFromHomeIsSentToTwoRecipients() throws Exception {
        harness.signInOutlook("alice@outlook.com");
        home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        JobHarness.idleUntil(() -> home.get().getCurrentFolderFragment() != null);

        home.get().findViewById(R.id.iv_compose).performClick();
        JobHarness.idle();
        ShadowActivity shadowHome = Shadows.shadowOf(home.get());
        Intent started = shadowHome.peekNextStartedActivityForResult().intent;
        assertEquals(ComposingActivity.class.getName(), started.getComponent().getClassName());

        compose = Robolectric.buildActivity(ComposingActivity.class, started).setup();
        ComposingActivity screen = compose.get();
        // typed as the user does: a comma ends each recipient
        screen.toComplete.append("bob@gmail.com,");
        screen.toComplete.append("carol@outlook.com,");
        screen.editSubject.setText("Plans for Monday");
        screen.edtContent.setText("See you at nine.");
        // attach a file: the attach menu's "files" item opens the system picker, which answers with a file
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.onMenuItemClick(new RoboMenuItem(R.id.actionSelectFiles));
        ShadowActivity shadowCompose = Shadows.shadowOf(screen);
        ShadowActivity.IntentForResult picker = shadowCompose.getNextStartedActivityForResult();
        assertNotNull("no file picker", picker);
        File file = new File(screen.getCacheDir(), "agenda.txt");
        Files.write(file.toPath(), "1. coffee".getBytes(StandardCharsets.UTF_8));
        shadowCompose.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        JobHarness.idle();
        assertEquals(1, screen.presenter.attachments.size());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        JobHarness.idleUntil(() -> screen.isFinishing());
        assertTrue("compose screen still open", screen.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowCompose.getResultCode());
        shadowHome.receiveResult(started, shadowCompose.getResultCode(), shadowCompose.getResultIntent());
        // the home screen offers undo for five seconds, then hands the mail to the sync engine
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue("not in Sent Items", JobHarness.idleUntil(() -> find(harness.server.items("alice@outlook.com", "messages"), "Plans for Monday") != null));
        JsonObject sent = find(harness.server.items("alice@outlook.com", "messages"), "Plans for Monday");
        assertEquals("sent-id", sent.get("ParentFolderId").getAsString());
        assertTrue(sent.toString(), sent.toString().contains("See you at nine.") && sent.toString().contains("carol@outlook.com"));
        JsonObject attachment = sent.getAsJsonArray("Attachments").get(0).getAsJsonObject();
        assertEquals("agenda.txt", attachment.get("Name").getAsString());
        assertEquals("1. coffee", new String(java.util.Base64.getDecoder().decode(attachment.get("ContentBytes").getAsString()), StandardCharsets.UTF_8));
        assertNotNull("bob did not get it", find(harness.server.items("bob@gmail.com", "messages"), "Plans for Monday"));
    }
}
