/*
 * Robolectric tests that sign in an account on the harness's server, start its sync, open
 * HomeActivity and act as the user does. openHome waits until the inbox is listed. choose taps an
 * opener view and then an item of the popup it shows. The tests read the screen through HomeScreen
 * and read the server through serverFolder and serverLabel. Sort and filter are checked by the
 * order and set of listed subjects. Rename and delete are checked by polling the server's folder
 * or label list until the change appears.
 */
package com.galtavel.app.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

import app.prefs.PreferenceStore;

/**
 * The home screen's menus with a signed-in account against the server stand-in: sort and filter
 * of the message list, and rename/delete of a user folder (Outlook) or label (Gmail).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenusTest {

    /**
     * The Outlook account in both Outlook tests; serverFolder also uses it as the mailbox whose
     * folders it reads.
     */
    private static final String ALICE = "alice@outlook.com";

    private JobHarness harness;
    private ActivityController<HomeActivity> controller;
    /**
     * Set only by openHome, so it stays null in a test that fails before the activity is built.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start().bindDownloads();
    }

    @After
    public void tearDown() {
        // The null check lets harness.stop still run when no activity was built, instead of
        // teardown throwing first.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        harness.stop();
    }

    private void openHome(AccountItem account, int inboxRows) throws Exception {
        // The sync starts before the activity is built, so the wait below covers rows that arrive
        // after the screen first shows.
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), account.getId());
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home = controller.get();
        // The failure message lists the subjects shown at that moment, for example a single row
        // when the sync stalled.
        assertTrue("inbox shows " + HomeScreen.subjects(home), JobHarness.idleUntil(() -> HomeScreen.subjects(home).size() == inboxRows));
    }

    /** Taps the view that opens a popup, then the popup's item, as the user does. */
    private void choose(int opener, int item) throws Exception {
        home.findViewById(opener).performClick();
        JobHarness.idle();
        // This is the most recently shown popup. It is null when the click showed none.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("no popup", popup);
        // The item must be offered and visible in this context, not merely defined in the menu.
        assertTrue(popup.getMenu().findItem(item).isVisible());
        // The item's action runs as a tap would run it. The flags are 0.
        popup.getMenu().performIdentifierAction(item, 0);
        // The queued work runs before the caller looks at the screen.
        JobHarness.idle();
    }

    @Test
    public void sortAndFilterMenusReorderAndNarrowTheList() throws Exception {
        openHome(harness.signInOutlook(ALICE), 2);
        // This is the order the account opens with, before any sort is chosen.
        assertEquals(List.of("Quarterly report", "RE: Lunch on Friday?"), HomeScreen.subjects(home));

        // subject A-Z puts "Lunch on Friday?" before "Quarterly report"; the choice is kept as the default sort
        choose(R.id.ll_sort_folder, R.id.sortSubject);
        // The expected order shows that the "RE: " prefix is ignored. "Lunch" sorts before
        // "Quarterly" by L < Q; by the raw text, "RE:" would come after "Quarterly".
        assertTrue(HomeScreen.subjects(home).toString(), JobHarness.idleUntil(() -> HomeScreen.subjects(home).equals(List.of("RE: Lunch on Friday?", "Quarterly report"))));
        assertEquals(home.getString(R.string.sort_subject), home.tvSortFolder.getText().toString());
        // 800 is only the fallback when the key is absent, so a sort choice that was never stored
        // fails here rather than passing.
        assertEquals(803, PreferenceStore.getInt("key_default_sort", 800));

        // unread leaves the lunch thread, attachment the report
        choose(R.id.ll_filter_folder, R.id.filterUnread);
        assertTrue(HomeScreen.subjects(home).toString(), JobHarness.idleUntil(() -> HomeScreen.subjects(home).equals(List.of("RE: Lunch on Friday?"))));
        assertEquals(home.getString(R.string.filter_unread), home.tvFilterFolder.getText().toString());
        // The report was hidden by the unread filter, so seeing it here shows that attachment
        // replaces unread instead of combining with it.
        choose(R.id.ll_filter_folder, R.id.filterAttachment);
        assertTrue(HomeScreen.subjects(home).toString(), JobHarness.idleUntil(() -> HomeScreen.subjects(home).equals(List.of("Quarterly report"))));

        // nothing is flagged: the empty state shows; "all" brings both back
        choose(R.id.ll_filter_folder, R.id.filterFlagged);
        // The test waits for both conditions together. An empty list alone could be caught
        // mid-refresh, so the empty view must be visible too.
        assertTrue(JobHarness.idleUntil(() -> HomeScreen.subjects(home).isEmpty()
                && home.getCurrentFolderFragment().swipeRefreshEmpty.getVisibility() == View.VISIBLE));
        choose(R.id.ll_filter_folder, R.id.filterAll);
        assertTrue(HomeScreen.subjects(home).toString(), JobHarness.idleUntil(() -> HomeScreen.subjects(home).size() == 2));
    }

    @Test
    public void renamingAndDeletingAUserFolderReachTheServer() throws Exception {
        openHome(harness.signInOutlook(ALICE), 2);
        // A click on the drawer row switches the current folder.
        drawerFolder("Projects").performClick();
        assertTrue(JobHarness.idleUntil(() -> HomeScreen.subjects(home).equals(List.of("Project kickoff"))));
        // The more-options icon only matters here because the rename and delete items are reached
        // through it.
        assertEquals(View.VISIBLE, home.ivOptionsMore.getVisibility());

        choose(R.id.iv_menu_action_more, R.id.renameFolder);
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.et_content)).setText("Clients");
        nameDialog.findViewById(R.id.tv_save).performClick();
        // Outlook folders are matched by "Id" and renamed through "DisplayName". The folder keeps
        // its id across the rename.
        assertTrue("rename never reached the server",
                JobHarness.idleUntil(() -> "Clients".equals(serverFolder("projects-id").get("DisplayName").getAsString())));
        assertTrue(JobHarness.idleUntil(() -> "Clients".equals(home.currentFolder.displayName)));

        choose(R.id.iv_menu_action_more, R.id.deleteFolder);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Absence from the server's folder list counts as deleted.
        assertTrue("delete never reached the server", JobHarness.idleUntil(() -> serverFolder("projects-id") == null));
        // home falls back to the inbox
        assertTrue(HomeScreen.subjects(home).toString(), JobHarness.idleUntil(() -> "inbox".equals(home.currentFolder.wellKnownName) && HomeScreen.subjects(home).size() == 2));
    }

    @Test
    public void renamingAndDeletingAGmailLabelReachTheServer() throws Exception {
        openHome(GmailMailboxTest.signInGmail(harness, "bob@gmail.com"), 2);
        drawerFolder("Travel").performClick();
        assertTrue(HomeScreen.subjects(home).toString(), JobHarness.idleUntil(() -> HomeScreen.subjects(home).equals(List.of("Re: Hotel booking"))));

        choose(R.id.iv_menu_action_more, R.id.renameFolder);
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.et_content)).setText("Trips");
        nameDialog.findViewById(R.id.tv_save).performClick();
        // Gmail labels use lowercase "id" and "name". Label_1 is the label shown as Travel and
        // later renamed Trips.
        assertTrue("rename never reached the server", JobHarness.idleUntil(() -> "Trips".equals(serverLabel("Label_1").get("name").getAsString())));

        choose(R.id.iv_menu_action_more, R.id.deleteFolder);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("delete never reached the server", JobHarness.idleUntil(() -> serverLabel("Label_1") == null));
        // The drawer is rebuilt without the label, so the lookup finds no row.
        assertTrue(JobHarness.idleUntil(() -> drawerFolder("Trips") == null));
        // the hotel mail stays on the server without the label
        assertTrue(harness.server.items("bob@gmail.com", "messages").stream()
                .noneMatch(message -> message.toString().contains("Label_1")));
    }

    /**
     * This is a linear search of bob's labels. A null result is how the tests detect that a label
     * was deleted.
     */
    private JsonObject serverLabel(String id) {
        for (JsonObject label : harness.server.items("bob@gmail.com", "labels")) {
            if (id.equals(label.get("id").getAsString())) {
                return label;
            }
        }
        return null;
    }

    private JsonObject serverFolder(String id) {
        for (JsonObject folder : harness.server.items(ALICE, "folders")) {
            if (id.equals(folder.get("Id").getAsString())) {
                return folder;
            }
        }
        return null;
    }

    /** The drawer row of this folder, with the drawer open and laid out; null when not listed. */
    private View drawerFolder(String name) {
        // With animation off, the drawer is open at once.
        home.mDrawerLayout.openDrawer(home.navView, false);
        RecyclerView folders = home.rvFolder;
        // RecyclerView creates its row views during layout. Without this exact-size pass,
        // getChildCount would be 0.
        folders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 1080, 3000);
        // Only rows laid out within the 1080 by 3000 area are searched, so a row below that reads
        // as not listed.
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (HomeScreen.hasText(folders.getChildAt(i), name)) {
                return folders.getChildAt(i);
            }
        }
        return null;
    }

}
