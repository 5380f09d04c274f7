/*
 * Robolectric tests for two actions of the conversation screen: changing a Gmail message's labels
 * from the menu dialog, and accepting an Outlook meeting request from the message view. tapRow
 * syncs an account and builds the home screen. It then waits until the inbox list holds the
 * expected number of items, clicks the matching row and returns the activity intent that click
 * queued. open builds the detail screen from an intent and finds the ConversationFragment for the
 * pager's current page. serverMessage and gmailLabels read the results back from the harness's
 * fake server. tearDown ends the detail screen, then the home screen, then stops the harness.
 */
package com.galtavel.app.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.module.detail.conversation.ConversationFragment;
import com.galtavel.app.module.home.GmailMailboxTest;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The conversation screen opened from a home row: its label change (Gmail) and its invitation answer (Outlook). */
@RunWith(RobolectricTestRunner.class)
public class ConversationLabelInviteTest {

    /**
     * Account keys, used both to sign in and to query the fake server's per-account message and
     * event stores.
     */
    private static final String ALICE = "alice@outlook.com";
    private static final String BOB = "bob@gmail.com";

    private JobHarness harness;
    private ActivityController<HomeActivity> home;
    /**
     * Each controller stays null until its test builds that screen, which is why tearDown checks
     * them.
     */
    private ActivityController<MailDetailActivity> detail;

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start().bindDownloads();
    }

    @After
    public void tearDown() {
        if (detail != null) {
            // The detail screen is destroyed before the home screen that started it.
            detail.pause().stop().destroy();
        }
        if (home != null) {
            home.pause().stop().destroy();
        }
        harness.stop();
    }

    private static void layOut(View view) {
        // A fixed, exact 1080 by 1920 size makes a RecyclerView create and place its children
        // before the tests look them up.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * the given text, or null. Unlike findViewsWithText, it does not match parts of the text.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The account's home screen; a tap on the inbox row of this conversation opens it: gives the intent the row started. */
    private Intent tapRow(AccountItem account, int rows, String conversationId) throws Exception {
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), account.getId());
        home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        // rows is the number of items the inbox adapter must hold before the tap; waiting for it
        // ensures the synced conversations are listed.
        assertTrue(JobHarness.idleUntil(() -> home.get().getCurrentFolderFragment() != null
                && home.get().getCurrentFolderFragment().adapter != null && home.get().getCurrentFolderFragment().adapter.getItems().size() == rows));
        JobHarness.idleUntilSettled();
        FolderMessageFragment inbox = home.get().getCurrentFolderFragment();
        RecyclerView list = inbox.rvFolderMessage;
        layOut(list);
        // Only the children the layout created are visited; the position bound check skips list
        // rows that have no matching item.
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            if (position < inbox.adapter.getItems().size() && conversationId.equals(inbox.adapter.getItems().get(position).id)) {
                list.getChildAt(i).findViewById(R.id.ll_view).performClick();
            }
        }
        JobHarness.idle();
        // getNextStartedActivity takes the intent out of the queue, and the same intent is later
        // given to receiveResult.
        Intent started = Shadows.shadowOf(home.get()).getNextStartedActivity();
        assertNotNull("the row opened nothing", started);
        return started;
    }

    private ConversationFragment open(Intent started) throws Exception {
        detail = Robolectric.buildActivity(MailDetailActivity.class, started).setup();
        JobHarness.idle();
        for (Fragment fragment : detail.get().getSupportFragmentManager().getFragments()) {
            // The pager can hold fragments for neighbouring pages, so the fragment whose
            // arg_position equals the current item is the one shown.
            if (fragment instanceof ConversationFragment && fragment.getArguments().getInt("arg_position") == detail.get().pager.getCurrentItem()) {
                return (ConversationFragment) fragment;
            }
        }
        throw new AssertionError("no page shown");
    }

    /**
     * idField names the id key in the fake server's store, "id" for the Gmail account and "Id" for
     * the Outlook one; the result is null when no message matches.
     */
    private JsonObject serverMessage(String email, String idField, String id) {
        for (JsonObject message : harness.server.items(email, "messages")) {
            if (id.equals(message.get(idField).getAsString())) {
                return message;
            }
        }
        return null;
    }

    private List<String> gmailLabels(String id) {
        List<String> labels = new ArrayList<>();
        // Throws a NullPointerException if the message is no longer on the server.
        serverMessage(BOB, "id", id).getAsJsonArray("labelIds").forEach(l -> labels.add(l.getAsString()));
        return labels;
    }

    @Test
    public void gmailLabelChangeFromTheMenuReachesTheServerOnceTheHomeUndoBarCloses() throws Exception {
        // the hotel thread: Bob's inbox mail bob-m2 (INBOX, Travel) and his reply bob-m3 (SENT)
        Intent started = tapRow(GmailMailboxTest.signInGmail(harness, BOB), 2, "thread_bob-t2");
        open(started);
        Shadows.shadowOf(detail.get()).clickMenuItem(R.id.actionChangeLabel);
        JobHarness.idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView labels = dialog.findViewById(R.id.rv_folder);
        layOut(labels);
        View travel = withText(labels, "Travel");
        assertNotNull("Travel not offered", travel);
        ((View) travel.getParent()).findViewById(R.id.cb_select_folder).performClick();
        dialog.findViewById(R.id.bt_save).performClick();
        JobHarness.idle();
        assertTrue("the screen stays open", detail.get().isFinishing());
        // Robolectric does not deliver the finished screen's result by itself, so it is handed to
        // the home screen by hand along with the intent it started.
        Shadows.shadowOf(home.get()).receiveResult(started, Shadows.shadowOf(detail.get()).getResultCode(), Shadows.shadowOf(detail.get()).getResultIntent());
        // Advances the main looper's clock by six seconds, which runs tasks delayed by up to that
        // time, such as the undo bar closing and sending the change.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue("label change never reached the server: " + gmailLabels("bob-m2"),
                JobHarness.idleUntil(() -> !gmailLabels("bob-m2").contains("Label_1")));
        assertTrue(gmailLabels("bob-m2").contains("INBOX"));
        // only the message in the label shown (INBOX) is changed
        assertEquals(List.of("SENT"), gmailLabels("bob-m3"));
    }

    /** Dave (another Outlook account of the server) creates an event with Alice as attendee, as his Outlook client does. */
    private JsonObject daveInvitesAlice(String subject) throws Exception {
        // An event with one required attendee, the Outlook account under test; its subject is the
        // key later used to find the invitation and the event.
        JsonObject event = com.google.gson.JsonParser.parseString("{\"Subject\":\"" + subject + "\","
                + "\"Start\":{\"DateTime\":\"2027-01-05T10:00:00\",\"TimeZone\":\"UTC\"},"
                + "\"End\":{\"DateTime\":\"2027-01-05T11:00:00\",\"TimeZone\":\"UTC\"},"
                + "\"Attendees\":[{\"EmailAddress\":{\"Name\":\"Alice Archer\",\"Address\":\"alice@outlook.com\"},\"Type\":\"Required\"}]}").getAsJsonObject();
        // The event is posted with a fixed bearer token to another account's calendar on the fake
        // server, which must answer 201.
        okhttp3.Request request = new okhttp3.Request.Builder().url(harness.server.url() + "api/v2.0/me/calendars/dave-cal/events")
                .header("Authorization", "Bearer dave-access-0")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), event.toString())).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            assertEquals(201, response.code());
        }
        // The fake server must have placed a meeting request with the same subject among the
        // invited account's messages; the first such message is returned.
        for (JsonObject message : harness.server.items(ALICE, "messages")) {
            if (subject.equals(message.get("Subject").getAsString())) {
                return message;
            }
        }
        throw new AssertionError("no meeting request reached Alice");
    }

    @Test
    public void acceptingAMeetingRequestInTheConversationAnswersTheEventOnTheServer() throws Exception {
        // The invitation exists before sign-in, so the first sync of the account fetches it.
        JsonObject invitation = daveInvitesAlice("Design review");
        AccountItem alice = harness.signInOutlook(ALICE);
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), alice.getId());
        // Waits until GmailConversationTest.stored reports the invitation's message id.
        assertTrue(JobHarness.idleUntil(() -> GmailConversationTest.stored(invitation.get("Id").getAsString())));
        // The detail intent is built directly from DetailParams rather than from a home row tap,
        // using the server's conversation and message ids.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailDetailActivity.class)
                .putExtras(new MailDetailActivity.DetailParams().withViewMode(900).withAccountId(alice.getId())
                        .withFolder(alice.getInboxFolder().id, alice.getInboxFolder().type)
                        .withConversationId(invitation.get("ConversationId").getAsString()).withMessageId(invitation.get("Id").getAsString()).toBundle());
        ConversationFragment page = open(intent);
        // opening marked it read; that change is sent first (its finished sync drops the message's pending records)
        assertTrue(JobHarness.idleUntil(() -> serverMessage(ALICE, "Id", invitation.get("Id").getAsString()).get("IsRead").getAsBoolean()));
        assertTrue(JobHarness.idleUntilSettled());
        layOut(page.rvEmail);
        // The accept control belongs to the first message view of the laid-out list and must be
        // visible for an invitation.
        View accept = page.rvEmail.getChildAt(0).findViewById(R.id.acceptEventLayout);
        assertEquals("the invitation offers no answer", View.VISIBLE, accept.getVisibility());
        accept.performClick();
        JobHarness.idle();
        // send the answer to the organizer
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The event's id is looked up by subject in the invited account's own event store.
        String eventId = harness.server.items(ALICE, "events").stream().filter(e -> "Design review".equals(e.get("Subject").getAsString()))
                .findFirst().get().get("Id").getAsString();
        // The wait ends when that event's ResponseStatus has the response "Accepted".
        assertTrue("the answer did not reach the server", JobHarness.idleUntil(() -> harness.server.items(ALICE, "events").stream()
                .anyMatch(e -> eventId.equals(e.get("Id").getAsString()) && "Accepted".equals(e.getAsJsonObject("ResponseStatus").get("Response").getAsString()))));
        // the answered request leaves the inbox for Deleted Items
        assertTrue(JobHarness.idleUntil(() -> harness.server.items(ALICE, "messages").stream()
                .anyMatch(m -> "Design review".equals(m.get("Subject").getAsString()) && "deleted-id".equals(m.get("ParentFolderId").getAsString()))));
    }
}
