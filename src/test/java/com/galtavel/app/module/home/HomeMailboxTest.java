/*
 * Drives the home screen's read, move, refresh, folder and account switching through its views,
 * with Outlook accounts on the harness server. openHome starts an account's sync, builds
 * HomeActivity and waits for a given number of inbox rows. row and drawerFolder lay out a list and
 * find the row whose text matches. Server effects are read back by serverMessage, and list state
 * through HomeScreen.subjects. Moves reach the server only after 5 seconds of main-looper time let
 * the undo bar time out.
 */
package com.galtavel.app.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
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
import java.util.List;

/**
 * The home screen's mail actions and list updates, driven through its own views with a signed-in
 * Outlook account against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMailboxTest {

    /**
     * Signed in last in every test, so its inbox is the one openHome waits for.
     */
    private static final String ALICE = "alice@outlook.com";

    private JobHarness harness;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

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
    }

    /** Signs in, starts the account's sync as onboarding does, opens home and waits for the inbox. */
    private FolderMessageFragment openHome(AccountItem account, int inboxRows) throws Exception {
        // The sync is started before the activity is built, as onboarding does.
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), account.getId());
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home = controller.get();
        boolean shown = JobHarness.idleUntil(() -> HomeScreen.subjects(home).size() == inboxRows);
        // On failure the message also names the current folder and the shown email, which shows
        // whether the wrong folder or account was open.
        assertTrue("inbox never showed " + inboxRows + " rows: " + HomeScreen.subjects(home) + " in " + home.currentFolder.displayName + " of " + home.txtEmail.getText(), shown);
        return home.getCurrentFolderFragment();
    }

    /** The laid-out row (its R.id.ll_view) that shows this subject. */
    private View row(String subject) {
        RecyclerView list = home.getCurrentFolderFragment().rvFolderMessage;
        // Laying the list out at 1080 by 1920 makes the RecyclerView create row views; without it
        // getChildCount() is zero.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.tv_subject);
            if (shown != null && subject.equals(shown.getText().toString())) {
                return list.getChildAt(i).findViewById(R.id.ll_view);
            }
        }
        // Throws, with the subjects actually listed, instead of returning null.
        throw new AssertionError("no row shows " + subject + "; rows: " + HomeScreen.subjects(home));
    }

    /** The server's copy of the message with this subject (a move gives an Outlook message a new id). */
    private JsonObject serverMessage(String subject) {
        for (JsonObject message : harness.server.items(ALICE, "messages")) {
            if (subject.equals(message.get("Subject").getAsString())) {
                return message;
            }
        }
        // Null when no message has that subject, for example when the subject is wrong.
        return null;
    }

    @Test
    public void markingReadAndMovingFromTheListReachTheServer() throws Exception {
        openHome(harness.signInOutlook(ALICE), 2);

        // long press selects the unread lunch thread; the bar's read button marks it
        row("RE: Lunch on Friday?").performLongClick();
        JobHarness.idle();
        assertTrue(home.isSelectionMode());
        home.llMarkRead.performClick();
        // The row shows the reply's subject, but the server check reads the thread's message
        // titled "Lunch on Friday?", which the read action must have marked.
        assertTrue("read state never reached the server",
                JobHarness.idleUntil(() -> serverMessage("Lunch on Friday?").get("IsRead").getAsBoolean()));

        // long press the report, Move, pick Projects in the folder dialog; the move is sent once the undo bar times out
        row("Quarterly report").performLongClick();
        JobHarness.idle();
        home.llMove.performClick();
        JobHarness.idle();
        // The move shows a folder-picking dialog, taken here as the most recent dialog.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no folder dialog", dialog);
        RecyclerView folders = dialog.findViewById(R.id.rv_folder);
        folders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The folder dialog's list must also be laid out before its rows exist.
        folders.layout(0, 0, 1080, 1920);
        View projects = null;
        for (int i = 0; i < folders.getChildCount() && projects == null; i++) {
            if (HomeScreen.hasText(folders.getChildAt(i), "Projects")) {
                projects = folders.getChildAt(i);
            }
        }
        assertNotNull("Projects not offered", projects);
        projects.performClick();
        // Five seconds of main-looper time let the undo bar time out, and only then is the move
        // sent.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue("move never reached the server",
                JobHarness.idleUntil(() -> "projects-id".equals(serverMessage("Quarterly report").get("ParentFolderId").getAsString())));
        // After the move only the lunch thread is left in the inbox list.
        assertEquals(List.of("RE: Lunch on Friday?"), HomeScreen.subjects(home));
    }

    @Test
    public void aMessageAddedOnTheServerAppearsAfterPullToRefreshWithAnExpiredToken() throws Exception {
        FolderMessageFragment inbox = openHome(harness.signInOutlook(ALICE), 2);
        JsonObject mail = com.google.gson.JsonParser.parseString("{\"Subject\": \"Trip photos\", \"Body\": {\"ContentType\": \"HTML\", "
                + "\"Content\": \"<p>Here they are.</p>\"}, \"ToRecipients\": [{\"EmailAddress\": {\"Address\": \"alice@outlook.com\"}}]}").getAsJsonObject();
        harness.server.send("bob@gmail.com", mail);
        JobHarness.idle();
        // The new server message is not listed until a refresh: the list still has 2 rows.
        assertEquals(2, HomeScreen.subjects(home).size());
        // the access token expires: the server answers 401 until the app refreshes it
        harness.server.expireToken(ALICE);

        HomeScreen.pull(inbox.swipeRefreshLayout);
        // Three rows show that the refresh both got past the 401 and fetched the new mail.
        assertTrue("new mail not listed: " + HomeScreen.subjects(home), JobHarness.idleUntil(() -> HomeScreen.subjects(home).size() == 3));
        // newest first
        assertEquals("Trip photos", HomeScreen.subjects(home).get(0));
        // the last-refresh label, updated by the screen's minute timer, tells of this refresh
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(home.getString(R.string.just_now), home.tvLastTime.getText().toString());
    }

    @Test
    public void theDrawerSwitchesFoldersAndAnEmptyFolderShowsTheEmptyState() throws Exception {
        openHome(harness.signInOutlook(ALICE), 2);

        // Opening a folder from the drawer replaces the list with that folder's messages.
        drawerFolder("Projects").performClick();
        assertTrue("Projects not listed: " + HomeScreen.subjects(home),
                JobHarness.idleUntil(() -> HomeScreen.subjects(home).equals(List.of("Project kickoff"))));
        assertEquals("Projects", home.currentFolder.displayName);

        drawerFolder("Archive").performClick();
        // The empty Archive is checked through the fragment's empty-state view, which must be
        // visible once the folder has loaded.
        assertTrue(JobHarness.idleUntil(() -> home.getCurrentFolderFragment() != null
                && "Archive".equals(home.currentFolder.displayName)
                && home.getCurrentFolderFragment().swipeRefreshEmpty.getVisibility() == View.VISIBLE));
        FolderMessageFragment archive = home.getCurrentFolderFragment();
        assertTrue(HomeScreen.subjects(home).isEmpty());
        // When the folder is empty the list's refresh layout is hidden.
        assertEquals(View.GONE, archive.swipeRefreshLayout.getVisibility());
        assertEquals(home.getString(R.string.text_no_email), archive.tvNoEmail.getText().toString());
    }

    @Test
    public void theAccountMenuSwitchesToTheOtherAccountsInbox() throws Exception {
        AccountItem dave = harness.signInOutlook("dave@outlook.com");
        // Dave's sync starts before Alice signs in, so his inbox can be synced by the time he is
        // picked.
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), dave.getId());
        openHome(harness.signInOutlook(ALICE), 2);
        // Alice, signed in last, is the account the home screen opens on.
        assertEquals(ALICE, home.txtEmail.getText().toString());

        home.findViewById(R.id.infoAccount).performClick();
        JobHarness.idle();
        int daveRow = -1;
        // Keeps the last matching index, or -1 when no row holds that email; rows whose item has
        // no account are skipped.
        for (int i = 0; i < home.accountAdapter.getCount(); i++) {
            AccountItem shown = home.accountAdapter.getItem(i).getAccount();
            if (shown != null && "dave@outlook.com".equals(shown.getEmail())) {
                daveRow = i;
            }
        }
        assertTrue("Dave not in the account menu", daveRow >= 0);
        // Picks the row in the account popup as a tap does.
        home.accountPopup.performItemClick(daveRow);
        assertTrue("Dave's inbox not shown: " + HomeScreen.subjects(home),
                JobHarness.idleUntil(() -> HomeScreen.subjects(home).equals(List.of("Team offsite"))));
        // The header's email follows the switch to Dave's account.
        assertEquals("dave@outlook.com", home.txtEmail.getText().toString());
    }

    /** The drawer row of this folder, with the drawer open and laid out. */
    private View drawerFolder(String name) {
        // Opens the drawer without animation so its folder list is ready to lay out at once.
        home.mDrawerLayout.openDrawer(home.navView, false);
        RecyclerView folders = home.rvFolder;
        folders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 1080, 3000);
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (HomeScreen.hasText(folders.getChildAt(i), name)) {
                return folders.getChildAt(i);
            }
        }
        throw new AssertionError("no drawer row " + name);
    }

}
