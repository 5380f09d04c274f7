package com.galtavel.app.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.module.detail.conversation.ConversationFragment;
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

import java.time.Duration;

import app.format.AccountManager2;

/** The conversation screen's own menu on Alice's lunch thread (alice-m1 in the inbox, her reply alice-m4 in Sent Items). */
@RunWith(RobolectricTestRunner.class)
public class ConversationMenuTest {

    private static final String ALICE = "alice@outlook.com";

    private JobHarness harness;
    private AccountItem alice;
    private ActivityController<HomeActivity> home;
    private ActivityController<MailDetailActivity> detail;

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start().bindDownloads();
    }

    @After
    public void tearDown() {
        if (detail != null) {
            detail.pause().stop().destroy();
        }
        if (home != null) {
            home.pause().stop().destroy();
        }
        harness.stop();
    }

    private JsonObject serverMessage(String id) {
        for (JsonObject message : harness.server.items(ALICE, "messages")) {
            if (id.equals(message.get("Id").getAsString())) {
                return message;
            }
        }
        return null;
    }

    /** The folders of the server's messages with this subject. */
    private String foldersOf(String subject) {
        java.util.List<String> folders = new java.util.ArrayList<>();
        for (JsonObject message : harness.server.items(ALICE, "messages")) {
            if (subject.equals(message.get("Subject").getAsString())) {
                folders.add(message.get("ParentFolderId").getAsString());
            }
        }
        return folders.toString();
    }

    /** Alice's home screen; a tap on the lunch thread's inbox row opens it: gives the intent the row started. */
    private Intent tapLunchRow() throws Exception {
        alice = harness.signInOutlook(ALICE);
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), alice.getId());
        home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        assertTrue(JobHarness.idleUntil(() -> home.get().getCurrentFolderFragment() != null
                && home.get().getCurrentFolderFragment().adapter != null && home.get().getCurrentFolderFragment().adapter.getItems().size() == 2));
        FolderMessageFragment inbox = home.get().getCurrentFolderFragment();
        RecyclerView list = inbox.rvFolderMessage;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            // (the list holds more rows than conversations)
            if (position < inbox.adapter.getItems().size() && "alice-c1".equals(inbox.adapter.getItems().get(position).id)) {
                list.getChildAt(i).findViewById(R.id.ll_view).performClick();
            }
        }
        JobHarness.idle();
        Intent started = Shadows.shadowOf(home.get()).getNextStartedActivity();
        assertNotNull("the row opened nothing", started);
        return started;
    }

    private ConversationFragment open(Intent started) throws Exception {
        detail = Robolectric.buildActivity(MailDetailActivity.class, started).setup();
        JobHarness.idle();
        for (Fragment fragment : detail.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationFragment && fragment.getArguments().getInt("arg_position") == detail.get().pager.getCurrentItem()) {
                return (ConversationFragment) fragment;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Opens the lunch thread and lets the read mark its opening sends reach the server. */
    private void openLunchThreadReadOnTheServer() throws Exception {
        open(tapLunchRow());
        // opening marked it read; that change is sent first: its sync, once done, deletes the message's
        // whole pending record (DraftRecord), so a change saved into it meanwhile would be lost (the design)
        assertTrue(JobHarness.idleUntil(() -> serverMessage("alice-m1").get("IsRead").getAsBoolean()));
        assertTrue(JobHarness.idleUntilSettled());
    }

    @Test
    public void flagFlagsTheInboxMessageOnTheServer() throws Exception {
        openLunchThreadReadOnTheServer();
        Shadows.shadowOf(detail.get()).clickMenuItem(R.id.actionFlag);
        // Outlook keeps the flag in the flag-status property the app reads back
        String flagged = "{\"PropertyId\":\"" + OutlookField.SingleExtendedProperty.FLAG_ID + "\",\"Value\":\""
                + OutlookField.SingleExtendedProperty.FLAG_VALUE + "\"}";
        assertTrue("not flagged on the server: " + serverMessage("alice-m1"),
                JobHarness.idleUntil(() -> String.valueOf(serverMessage("alice-m1").get("SingleValueExtendedProperties")).contains(flagged)));
    }

    @Test
    public void deleteMovesTheThreadToDeletedItemsOnceTheHomeUndoBarCloses() throws Exception {
        Intent started = tapLunchRow();
        open(started);
        // the mark-read sync that opening started ends by clearing the message's pending record: let it finish first
        assertTrue(JobHarness.idleUntil(() -> serverMessage("alice-m1").get("IsRead").getAsBoolean()));
        assertTrue(JobHarness.idleUntilSettled());
        Shadows.shadowOf(detail.get()).clickMenuItem(R.id.actionDelete);
        JobHarness.idle();
        assertTrue("the screen stays open", detail.get().isFinishing());
        // the home list takes the screen's result, offers the undo and then sends the move
        Shadows.shadowOf(home.get()).receiveResult(started, Shadows.shadowOf(detail.get()).getResultCode(), Shadows.shadowOf(detail.get()).getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // (Outlook gives a moved message a new id)
        assertTrue("not moved on the server", JobHarness.idleUntil(() -> serverMessage("alice-m1") == null));
        assertEquals("[deleted-id]", foldersOf("Lunch on Friday?"));
        // only the inbox message was in the folder shown; the reply stays in Sent Items
        assertEquals("sent-id", serverMessage("alice-m4").get("ParentFolderId").getAsString());
    }

    @Test
    public void muteHidesTheThreadsNotificationsAndTheMenuOffersUnmute() throws Exception {
        ConversationFragment page = open(tapLunchRow());
        Shadows.shadowOf(detail.get()).clickMenuItem(R.id.actionMute);
        JobHarness.idle();
        assertTrue(AccountManager2.getHiddenConversations(alice.getId()).contains(",alice-c1,"));
        android.view.Menu menu = Shadows.shadowOf(detail.get()).getOptionsMenu();
        page.onPrepareOptionsMenu(menu);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.menu_unmute_notification), menu.findItem(R.id.actionMute).getTitle().toString());
    }

    @Test
    public void markUnreadMarksTheInboxMessageUnreadOnTheServerAndClosesTheScreen() throws Exception {
        openLunchThreadReadOnTheServer();
        Shadows.shadowOf(detail.get()).clickMenuItem(R.id.actionUnread);
        assertTrue("the screen stays open", JobHarness.idleUntil(() -> detail.get().isFinishing()));
        assertTrue("still read on the server", JobHarness.idleUntil(() -> !serverMessage("alice-m1").get("IsRead").getAsBoolean()));
    }
}
