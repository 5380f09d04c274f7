/*
 * Drives the compose screen end to end under Robolectric. Screens are built with the intents that
 * the home screen, a notification or a mail link would start them with. Fields, menu items and
 * back presses are used as a user would. The main looper, and the sync services the app starts,
 * are run through JobHarness until the test server's mailboxes show the result. A fresh harness
 * and server are started before each test; the controllers are kept in fields so tearDown can
 * close whatever screens are still open. When compose is started from home, its result is handed
 * back to home by hand, and only then does home pass the mail to sync.
 */
package com.galtavel.app.module.composing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.PendingIntent;
import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.module.home.HomeActivity;
import com.galtavel.app.module.home.label.FolderMessageFragment;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.data.realm.MessageRecord;
import app.folder.draft.DraftFolderFragment;
import app.notification.NotificationHelper;
import io.realm.Realm;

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

    /**
     * The account every test signs in, whose mailbox find searches.
     */
    private static final String ALICE = "alice@outlook.com";

    private JobHarness harness;
    /**
     * Kept so tearDown can destroy the screen; set to null once a test has already destroyed it,
     * so it is not destroyed twice.
     */
    private ActivityController<HomeActivity> home;
    private ActivityController<ComposingActivity> compose;

    @Before
    public void setUp() throws Exception {
        // Screens that bind the download service get a working binder instead of a failed bind.
        harness = JobHarness.start().bindDownloads();
    }

    @After
    public void tearDown() {
        // Compose is closed before home, the reverse of the order they were opened in.
        // harness.stop then shuts down the server.
        if (compose != null) {
            compose.pause().stop().destroy();
        }
        if (home != null) {
            home.pause().stop().destroy();
        }
        harness.stop();
    }

    /** The server's message with this subject in this folder (Alice's Sent Items unless said). */
    private JsonObject find(String email, String folderId, String subject) {
        // Searches the server's stored messages for this mailbox in their stored order and returns
        // the first match. A null folderId accepts any folder.
        for (JsonObject m : harness.server.items(email, "messages")) {
            // Items with no Subject are skipped, so they never fail the comparison.
            if (m.has("Subject") && subject.equals(m.get("Subject").getAsString())
                    && (folderId == null || folderId.equals(m.get("ParentFolderId").getAsString()))) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void newMailFromHomeIsSentToTwoRecipients() throws Exception {
        harness.signInOutlook(ALICE);
        home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        // The compose button is only clicked once home has shown its first folder.
        JobHarness.idleUntil(() -> home.get().getCurrentFolderFragment() != null);

        home.get().findViewById(R.id.iv_compose).performClick();
        JobHarness.idle();
        ShadowActivity shadowHome = Shadows.shadowOf(home.get());
        // The home screen starts ComposingActivity for a result; the intent is reused to build it
        // and later to route its result back.
        Intent started = nextStarted(home.get(), ComposingActivity.class);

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
        // Robolectric records the picker launch instead of showing it; its intent identifies the
        // request when the answer is delivered.
        ShadowActivity.IntentForResult picker = shadowCompose.getNextStartedActivityForResult();
        assertNotNull("no file picker", picker);
        File file = new File(screen.getCacheDir(), "agenda.txt");
        Files.write(file.toPath(), "1. coffee".getBytes(StandardCharsets.UTF_8));
        // The picker's answer is a file URI for a real file in the cache directory, so the app can
        // read its bytes.
        shadowCompose.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        JobHarness.idle();
        // Exactly one attachment shows that the result was read and added once.
        assertEquals(1, screen.presenter.attachments.size());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        // Sending finishes the screen, possibly after background work, so the test polls until it
        // does.
        JobHarness.idleUntil(() -> screen.isFinishing());
        assertTrue("compose screen still open", screen.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowCompose.getResultCode());
        // The two screens are built separately, so the compose result reaches home only through
        // its shadow.
        shadowHome.receiveResult(started, shadowCompose.getResultCode(), shadowCompose.getResultIntent());
        // the home screen offers undo for five seconds, then hands the mail to the sync engine
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Polls until the server files the message under the Sent Items folder id "sent-id".
        assertTrue("not in Sent Items", JobHarness.idleUntil(() -> find(ALICE, "sent-id", "Plans for Monday") != null));
        JsonObject sent = find(ALICE, "sent-id", "Plans for Monday");
        // The whole JSON is searched, so the body text and the second recipient may appear in any
        // field.
        assertTrue(sent.toString(), sent.toString().contains("See you at nine.") && sent.toString().contains("carol@outlook.com"));
        JsonObject attachment = sent.getAsJsonArray("Attachments").get(0).getAsJsonObject();
        assertEquals("agenda.txt", attachment.get("Name").getAsString());
        // ContentBytes holds Base64; decoded as UTF-8 it must equal exactly what was written to
        // the file.
        assertEquals("1. coffee", new String(java.util.Base64.getDecoder().decode(attachment.get("ContentBytes").getAsString()), StandardCharsets.UTF_8));
        // A copy in the first recipient's mailbox, in any folder, shows the mail was delivered and
        // not only filed as sent.
        assertNotNull("bob did not get it", find("bob@gmail.com", null, "Plans for Monday"));
    }

    @Test
    public void fileWithQuotesInItsNameIsSentAsAttachment() throws Exception {
        harness.signInOutlook(ALICE);
        home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        JobHarness.idleUntil(() -> home.get().getCurrentFolderFragment() != null);
        home.get().findViewById(R.id.iv_compose).performClick();
        JobHarness.idle();
        Intent started = nextStarted(home.get(), ComposingActivity.class);
        compose = Robolectric.buildActivity(ComposingActivity.class, started).setup();
        ComposingActivity screen = compose.get();
        screen.toComplete.append("bob@gmail.com,");
        screen.editSubject.setText("Fair minutes");
        screen.edtContent.setText("Minutes attached.");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.onMenuItemClick(new RoboMenuItem(R.id.actionSelectFiles));
        ShadowActivity shadowCompose = Shadows.shadowOf(screen);
        ShadowActivity.IntentForResult picker = shadowCompose.getNextStartedActivityForResult();
        // A double quote in a file name must survive URI reading and JSON building to become the
        // attachment Name.
        File file = new File(screen.getCacheDir(), "Minutes \"Spring fair\".txt");
        Files.write(file.toPath(), "1. stalls".getBytes(StandardCharsets.UTF_8));
        shadowCompose.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        JobHarness.idle();
        assertEquals(1, screen.presenter.attachments.size());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        JobHarness.idleUntil(() -> screen.isFinishing());
        // As in the first test, the result is handed to home by hand, and looper time passes the
        // undo delay.
        Shadows.shadowOf(home.get()).receiveResult(started, shadowCompose.getResultCode(), shadowCompose.getResultIntent());
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue("not in Sent Items", JobHarness.idleUntil(() -> find(ALICE, "sent-id", "Fair minutes") != null));
        JsonObject attachment = find(ALICE, "sent-id", "Fair minutes").getAsJsonArray("Attachments").get(0).getAsJsonObject();
        assertEquals("Minutes \"Spring fair\".txt", attachment.get("Name").getAsString());
    }

    /**
     * Plays the web view's script engine (Robolectric runs no JavaScript): answers the app's
     * encodeURI(document.documentElement.innerHTML) with the page the app loaded, as a browser parses it.
     */
    public static void answerPageScript(ComposingActivity screen) {
        ShadowWebView web = Shadows.shadowOf((WebView) screen.wbQuotedText);
        String page = web.getLastLoadDataWithBaseURL().data;
        int html = page.indexOf("<html");
        String head = page.substring(0, html);
        String body = page.substring(page.indexOf('>', html) + 1, page.lastIndexOf("</html>"));
        String inner = "<head>" + head + "</head><body>" + body + "</body>";
        // Answers the last script the app evaluated, so it must run after the send has asked for
        // the page.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + Uri.encode(inner, ";,/?:@&=+$-_.!~*'()#") + "\"");
    }

    @Test
    public void replyFromTheNotificationQuotesTheOriginal() throws Exception {
        AccountItem account = harness.signInOutlook(ALICE);
        // Starts the account sync directly, with no home screen; the harness hands the intent to
        // the sync service while idling.
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), account.getId());
        // the new-mail notification's Reply action, once the app's sync has brought the mail in
        assertTrue(JobHarness.idleUntil(() -> storedMessage("alice-m2") != null));
        PendingIntent reply = NotificationHelper.buildReplyIntent(RuntimeEnvironment.getApplication(), account, "alice-m2",
                NotificationHelper.getNotificationId(account.getEmail()));
        // The pending intent is not fired; the intent saved in it is used to build the compose
        // screen as the Reply action would open it.
        Intent started = Shadows.shadowOf(reply).getSavedIntent();
        compose = Robolectric.buildActivity(ComposingActivity.class, started).setup();
        ComposingActivity screen = compose.get();
        // Lets the compose screen load the original message and write the quoted page.
        JobHarness.idle();

        // the reply goes to the sender, keeps the subject and shows the original under a quote header
        assertEquals("[dan@example.com]", addresses(screen.getToRecipients()));
        // The reply prefix and the subject sit in two views, joined with a space.
        assertEquals("RE: Quarterly report", screen.txtTypeSubject.getText() + " " + screen.editSubject.getText());
        assertTrue(screen.cbIncludeQuotedText.isChecked());
        String quoted = Shadows.shadowOf((WebView) screen.wbQuotedText).getLastLoadDataWithBaseURL().data;
        assertTrue(quoted, quoted.contains("<blockquote") && quoted.contains("The report is attached."));

        screen.edtContent.setText("Thanks, looks good.");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        // Sending waits for the quoted page from the web view, so the script answer is given only
        // after the send has started.
        JobHarness.idle();
        answerPageScript(screen);
        JobHarness.idleUntil(() -> screen.isFinishing());
        assertTrue("compose screen still open", screen.isFinishing());

        assertTrue("reply not sent", JobHarness.idleUntil(() -> find(ALICE, "sent-id", "RE: Quarterly report") != null));
        JsonObject sent = find(ALICE, "sent-id", "RE: Quarterly report");
        String body = sent.getAsJsonObject("Body").get("Content").getAsString();
        // The new text must come before the quoted original in the sent body.
        assertTrue(body, body.indexOf("Thanks, looks good.") < body.indexOf("The report is attached.") && body.contains("Thanks, looks good."));
        assertTrue(body, body.contains("<blockquote"));
        // The reply carries the original's conversation id, so the server threads it with the
        // seeded conversation.
        assertEquals("alice-c2", sent.get("ConversationId").getAsString());
        assertTrue(sent.toString(), sent.getAsJsonArray("ToRecipients").toString().contains("dan@example.com"));
    }

    @Test
    public void replyQuotesTheOriginalWithoutItsScripts() throws Exception {
        AccountItem account = harness.signInOutlook(ALICE);
        // Puts a message into the mailbox as if sent by another user, with a script inside its
        // HTML body.
        harness.server.send("bob@gmail.com", com.google.gson.JsonParser.parseString("{\"Subject\":\"Survey\",\"Body\":{\"ContentType\":\"HTML\","
                + "\"Content\":\"<html><body><p>Take the survey</p><script>document.title='x'</script></body></html>\"},"
                + "\"ToRecipients\":[{\"EmailAddress\":{\"Address\":\"alice@outlook.com\"}}]}").getAsJsonObject());
        // The id is assigned by the server, so it is read back by subject.
        String id = find(ALICE, null, "Survey").get("Id").getAsString();
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), account.getId());
        assertTrue(JobHarness.idleUntil(() -> storedMessage(id) != null));
        Intent started = Shadows.shadowOf(NotificationHelper.buildReplyIntent(RuntimeEnvironment.getApplication(), account, id,
                NotificationHelper.getNotificationId(account.getEmail()))).getSavedIntent();
        compose = Robolectric.buildActivity(ComposingActivity.class, started).setup();
        JobHarness.idle();

        // the quoted page runs the app's own input listener only
        String quoted = Shadows.shadowOf((WebView) compose.get().wbQuotedText).getLastLoadDataWithBaseURL().data;
        // The app's own listener script is kept while the mail's script is dropped.
        assertTrue(quoted, quoted.contains("Take the survey") && quoted.contains("window.JavaCallback.call"));
        assertFalse(quoted, quoted.contains("document.title"));
    }

    /** The next screen the activity started for a result that is of this class (the home screen also starts others). */
    private static Intent nextStarted(Activity activity, Class<?> screen) {
        ShadowActivity.IntentForResult next;
        while ((next = Shadows.shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (screen.getName().equals(next.intent.getComponent().getClassName())) {
                return next.intent;
            }
        }
        throw new AssertionError("no " + screen.getSimpleName() + " started");
    }

    /**
     * The tests only check the looked-up message against null.
     */
    private static MessageRecord storedMessage(String id) {
        Realm realm = Realm.getDefaultInstance();
        MessageRecord record = realm.where(MessageRecord.class).equalTo("id", id).findFirst();
        realm.close();
        return record;
    }

    /**
     * Gives the addresses in recipient order in List.toString form, such as "[x, y]", so a whole
     * list compares as one string.
     */
    private static String addresses(List<RecipientItem> recipients) {
        List<String> list = new java.util.ArrayList<>();
        for (RecipientItem r : recipients) {
            list.add(r.address);
        }
        return list.toString();
    }

    @Test
    public void draftSavedFromHomeReopensFromDraftsWithItsFields() throws Exception {
        AccountItem account = harness.signInOutlook(ALICE);
        home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        JobHarness.idleUntil(() -> home.get().getCurrentFolderFragment() != null);
        home.get().findViewById(R.id.iv_compose).performClick();
        JobHarness.idle();
        ShadowActivity shadowHome = Shadows.shadowOf(home.get());
        Intent started = nextStarted(home.get(), ComposingActivity.class);
        compose = Robolectric.buildActivity(ComposingActivity.class, started).setup();
        ComposingActivity screen = compose.get();
        screen.toComplete.append("bob@gmail.com,");
        // The cc field is revealed first, as a user would need to do before typing into it.
        screen.btnCcBcc.performClick();
        JobHarness.idle();
        screen.ccComplete.append("carol@outlook.com,");
        screen.editSubject.setText("Draft of the plan");
        screen.edtContent.setText("First point.");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.actionSaveDraft));
        JobHarness.idleUntil(() -> screen.isFinishing());
        assertTrue("compose screen still open", screen.isFinishing());
        ShadowActivity shadowCompose = Shadows.shadowOf(screen);
        shadowHome.receiveResult(started, shadowCompose.getResultCode(), shadowCompose.getResultIntent());
        // Destroyed and set to null here, so tearDown does not destroy it a second time.
        compose.pause().stop().destroy();
        compose = null;

        // the sync engine saves the draft on the server, in Drafts
        assertTrue("draft not on the server", JobHarness.idleUntil(() -> find(ALICE, "drafts-id", "Draft of the plan") != null));

        // Drafts in the drawer, then a tap on the draft reopens it in the composer
        home.get().showFolderAccount(account, account.getFolderByName(OutlookFolder.Draft.name), true);
        // Waits until the Drafts fragment has replaced the previous folder and its adapter has at
        // least one row.
        JobHarness.idleUntil(() -> home.get().getCurrentFolderFragment() instanceof DraftFolderFragment
                && home.get().getCurrentFolderFragment().adapter != null && home.get().getCurrentFolderFragment().adapter.getItemCount() > 0);
        FolderMessageFragment drafts = home.get().getCurrentFolderFragment();
        // listed once: the server's copy took the place of the local one
        assertTrue(JobHarness.idleUntilSettled());
        assertEquals(List.of("Draft of the plan"), com.galtavel.app.module.home.HomeScreen.subjects(home.get()));
        RecyclerView list = drafts.rvFolderMessage;
        // Measured and laid out by hand at 1080×1920, so the list creates its row views and one
        // can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = null;
        // Takes the first laid-out child that contains the clickable row view.
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            row = list.getChildAt(i).findViewById(R.id.ll_view);
        }
        assertNotNull("no draft row laid out", row);
        row.performClick();
        JobHarness.idle();
        Intent reopen = nextStarted(home.get(), ComposingActivity.class);
        compose = Robolectric.buildActivity(ComposingActivity.class, reopen).setup();
        ComposingActivity again = compose.get();
        JobHarness.idle();

        // The reopened draft shows its to and cc recipients, subject and body as they were saved.
        assertEquals("[bob@gmail.com]", addresses(again.getToRecipients()));
        assertEquals("[carol@outlook.com]", addresses(again.getCcRecipients()));
        assertEquals("Draft of the plan", again.getSubject());
        assertEquals("First point.", again.edtContent.getText().toString().trim());
    }

    @Test
    public void sendWithoutAValidRecipientWarnsAndSendsNothing() throws Exception {
        AccountItem account = harness.signInOutlook(ALICE);
        // as the home screen's compose button starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComposingActivity.class).putExtra("extra_account_id", account.getId());
        compose = Robolectric.buildActivity(ComposingActivity.class, intent).setup();
        ComposingActivity screen = compose.get();
        screen.editSubject.setText("Nobody to tell");
        screen.edtContent.setText("Lost words.");

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        JobHarness.idle();
        // With no recipient at all, only a toast appears and the screen stays open.
        assertEquals(screen.getString(R.string.warn_need_at_least_1_recipient), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // a typed name that is no address becomes an invalid recipient: an error, and still nothing sent
        screen.toComplete.append("bob,");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        JobHarness.idle();
        // The error is the latest dialog's message view, not a toast.
        TextView error = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(screen.getString(R.string.error_recipient_invalid), error.getText().toString());
        assertFalse(screen.isFinishing());

        // Nothing reached the store, no sync service was started, and the server has no such mail.
        Realm realm = Realm.getDefaultInstance();
        assertEquals(0, realm.where(MessageRecord.class).equalTo("subject", "Nobody to tell").count());
        realm.close();
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(null, find(ALICE, null, "Nobody to tell"));
    }

    @Test
    public void mailtoLinkOpensTheComposerAddressedAndSendsAtOnce() throws Exception {
        harness.signInOutlook(ALICE);
        Intent link = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:bob@gmail.com"));
        // The manifest must route SENDTO with a mailto URI to the composer, or this lookup names
        // another class.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(ComposingActivity.class.getName(), handler.activityInfo.name);
        compose = Robolectric.buildActivity(ComposingActivity.class, link).setup();
        ComposingActivity screen = compose.get();
        // The recipient comes from the mailto URI itself.
        assertEquals("[bob@gmail.com]", addresses(screen.getToRecipients()));

        screen.editSubject.setText("Hello Bob");
        screen.edtContent.setText("Found your address on the web.");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        // no home screen to hand the mail on: the composer starts the sync itself
        assertTrue("not delivered", JobHarness.idleUntil(() -> find("bob@gmail.com", null, "Hello Bob") != null));
        // Delivery is only seen after the screen finished, so by then it is already finishing.
        assertTrue(screen.isFinishing());
        assertNotNull(find(ALICE, "sent-id", "Hello Bob"));
    }

    @Test
    public void backClosesAnEmptyMailAndOffersToSaveAWrittenOneAsDraft() throws Exception {
        AccountItem account = harness.signInOutlook(ALICE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComposingActivity.class).putExtra("extra_account_id", account.getId());
        compose = Robolectric.buildActivity(ComposingActivity.class, intent).setup();
        ComposingActivity empty = compose.get();
        // With nothing written, back closes the screen at once with RESULT_CANCELED and no
        // question.
        empty.onBackPressed();
        JobHarness.idle();
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(empty).getResultCode());
        // Closed before the field is reused, so the second screen starts cleanly.
        compose.pause().stop().destroy();

        compose = Robolectric.buildActivity(ComposingActivity.class, intent).setup();
        ComposingActivity written = compose.get();
        written.editSubject.setText("Half a thought");
        written.onBackPressed();
        JobHarness.idle();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(written.getString(R.string.save_draft_confirm), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        assertFalse(written.isFinishing());
        // The positive button saves the draft before the screen closes.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobHarness.idleUntil(() -> written.isFinishing());

        assertTrue(written.isFinishing());
        // The result extra tells whoever started the screen that it closed as a draft.
        assertTrue(Shadows.shadowOf(written).getResultIntent().getBooleanExtra("result_is_draft", false));
        Realm realm = Realm.getDefaultInstance();
        MessageRecord draft = realm.where(MessageRecord.class).equalTo("subject", "Half a thought").findFirst();
        assertNotNull("no draft stored", draft);
        assertTrue(draft.isDraft());
        // The stored draft is filed under the Drafts folder id.
        assertEquals("drafts-id", draft.getFolderId());
        realm.close();
    }
}
