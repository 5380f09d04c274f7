/*
 * Drives the home list's selection-mode actions through the activity's own views and checks their
 * effect on the harness server. Each test signs in an Outlook or Gmail account, starts its sync
 * and waits for a two-row inbox (openHome). It then long-presses a row (select) and taps a bar
 * button or a "more" menu item (more). Moves and deletes only reach the server after undoTimesOut
 * lets the undo snackbar expire. Results are read back from the server's JSON items: Outlook
 * messages by their Subject and ParentFolderId, Gmail messages by their labelIds. Mute and the
 * scheduled-folder choice are read from AccountManager2.
 */
package com.galtavel.app.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.format.AccountManager2;

/**
 * The bulk actions of the home list's selection mode: long press a row, pick the action in the
 * selection bar or its "more" menu, let the app's sync send the pending change to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBulkActionsTest {

    /**
     * The Outlook account used by most tests; the server items for this address are read back by
     * outlookMessage.
     */
    private static final String ALICE = "alice@outlook.com";
    /**
     * The Gmail account whose server messages gmailLabels reads.
     */
    private static final String BOB = "bob@gmail.com";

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

    /**
     * Starts the account's sync before the activity is built, then waits until the list shows
     * exactly inboxRows subjects; the failure message includes the subjects actually shown.
     */
    private void openHome(AccountItem account, int inboxRows) throws Exception {
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), account.getId());
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home = controller.get();
        assertTrue("inbox never showed " + inboxRows + " rows: " + HomeScreen.subjects(home), JobHarness.idleUntil(() -> HomeScreen.subjects(home).size() == inboxRows));
        // Waits for remaining work to settle after the rows appear, so follow-up sync work does
        // not run in the middle of the test's own actions.
        JobHarness.idleUntilSettled();
    }

    /** Long-presses the laid-out row that shows this subject: selection mode starts with it selected. */
    private void select(String subject) throws Exception {
        RecyclerView list = home.getCurrentFolderFragment().rvFolderMessage;
        // Rows must be laid out before the loop, or getChildCount() would find no row views.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.tv_subject);
            // Compares the row's shown subject text, so for a thread with a reply it must be the
            // latest message's subject, e.g. "RE: Lunch on Friday?".
            if (shown != null && subject.equals(shown.getText().toString())) {
                list.getChildAt(i).findViewById(R.id.ll_view).performLongClick();
                JobHarness.idle();
                // The long press must switch the screen into selection mode; otherwise the bar
                // buttons the tests tap next would not apply to this row.
                assertTrue(home.isSelectionMode());
                return;
            }
        }
        throw new AssertionError("no row shows " + subject + "; rows: " + HomeScreen.subjects(home));
    }

    /** Opens the selection bar's "more" menu and picks this item as a tap on it does. */
    private void more(int itemId) throws Exception {
        home.llMore.performClick();
        JobHarness.idle();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("no more menu", menu);
        // findItem returns null for an id that is not in the menu, so a missing item fails here
        // with a NullPointerException rather than with this message.
        assertTrue("menu item not offered", menu.getMenu().findItem(itemId).isVisible());
        // Calls the click listener the app registered on the popup with the real MenuItem, so the
        // app's own handler runs.
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        JobHarness.idle();
    }

    /**
     * A RecyclerView only creates row views during layout. Measuring exactly 1080 by 1920 and
     * laying it out makes the visible rows exist as children, and only those rows can be found.
     */
    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The snackbar's text shown on the home screen, or null. */
    private String snackbarText() {
        // Looks the text up by the Material library's snackbar_text id; when no snackbar has been
        // shown the lookup yields null.
        View text = home.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /** Lets the undo snackbar time out: the app then syncs the pending change. */
    private static void undoTimesOut() throws InterruptedException {
        // Advances the main looper's clock by 5 seconds of simulated time, then drains the
        // harness.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        JobHarness.idle();
    }

    /**
     * Returns the first server message for the Outlook account whose Subject equals the given
     * text, or null when none does; the permanent-delete test relies on that null.
     */
    private JsonObject outlookMessage(String subject) {
        for (JsonObject message : harness.server.items(ALICE, "messages")) {
            if (subject.equals(message.get("Subject").getAsString())) {
                return message;
            }
        }
        return null;
    }

    private boolean inFolder(String subject, String folderId) {
        JsonObject message = outlookMessage(subject);
        // False when the message is gone, so a deleted message never counts as being in any
        // folder.
        return message != null && folderId.equals(message.get("ParentFolderId").getAsString());
    }

    @Test
    public void flagFromTheBarFlagsOnTheServer() throws Exception {
        openHome(harness.signInOutlook(ALICE), 2);
        select("Quarterly report");
        // Before the tap the bar's flag button shows the "flag" label, so the tap flags the
        // message rather than unflagging it.
        assertEquals(home.getString(R.string.menu_flag), home.tvFlag.getText().toString());
        home.findViewById(R.id.ll_flag).performClick();
        assertTrue("flag never reached the server", JobHarness.idleUntil(() -> {
            JsonObject m = outlookMessage("Quarterly report");
            // has() is checked first so that a message without extended properties keeps the poll
            // false instead of throwing. The match is a substring of Gson's serialized array, so
            // key order and spelling must be exactly as written.
            return m.has("SingleValueExtendedProperties")
                    && m.get("SingleValueExtendedProperties").toString().contains("{\"PropertyId\":\"Integer 0x1090\",\"Value\":\"2\"}");
        }));
        // The action also ends selection mode.
        assertFalse(home.isSelectionMode());
    }

    @Test
    public void deleteShowsUndoAndMovesToDeletedItemsWhenItTimesOut() throws Exception {
        openHome(harness.signInOutlook(ALICE), 2);
        select("Quarterly report");
        home.findViewById(R.id.ll_delete).performClick();
        JobHarness.idle();
        // The plural string is resolved for quantity 1 with 1 as the format argument, matching the
        // single selected message.
        assertEquals(home.getResources().getQuantityString(R.plurals.text_count_message_delete, 1, 1), snackbarText());
        // The row leaves the list at once, while the server change is still held back during the
        // undo window.
        assertEquals(List.of("RE: Lunch on Friday?"), HomeScreen.subjects(home));
        undoTimesOut();
        assertTrue("delete never reached the server", JobHarness.idleUntil(() -> inFolder("Quarterly report", "deleted-id")));
    }

    @Test
    public void undoOnTheSnackbarKeepsTheMessageWhereItWas() throws Exception {
        openHome(harness.signInOutlook(ALICE), 2);
        select("Quarterly report");
        home.findViewById(R.id.ll_archive).performClick();
        JobHarness.idle();
        assertEquals(List.of("RE: Lunch on Friday?"), HomeScreen.subjects(home));
        // snackbar_action is the Material snackbar's action button, here the undo.
        View undo = home.findViewById(com.google.android.material.R.id.snackbar_action);
        assertNotNull("no undo", undo);
        undo.performClick();
        // Lets the same 5 seconds pass after the undo, so a move that the undo failed to cancel
        // would have been sent before the server check below.
        undoTimesOut();
        assertTrue("undone mail not listed again: " + HomeScreen.subjects(home), JobHarness.idleUntil(() -> HomeScreen.subjects(home).size() == 2));
        JobHarness.idleUntilSettled();
        // Checked only after the list has settled with both rows back: the message must still be
        // in inbox-id on the server.
        assertTrue(inFolder("Quarterly report", "inbox-id"));
    }

    @Test
    public void archiveFromTheBarMovesToTheArchiveFolder() throws Exception {
        openHome(harness.signInOutlook(ALICE), 2);
        select("Quarterly report");
        home.findViewById(R.id.ll_archive).performClick();
        JobHarness.idle();
        assertEquals(home.getResources().getQuantityString(R.plurals.text_count_message_archive, 1, 1), snackbarText());
        undoTimesOut();
        assertTrue("archive never reached the server", JobHarness.idleUntil(() -> inFolder("Quarterly report", "archive-id")));
    }

    @Test
    public void spamFromTheMoreMenuMovesToJunk() throws Exception {
        openHome(harness.signInOutlook(ALICE), 2);
        select("Quarterly report");
        // Spam is only reachable through the "more" menu, not the bar.
        more(R.id.actionMoreSpam);
        assertEquals(home.getResources().getQuantityString(R.plurals.text_count_message_spam, 1, 1), snackbarText());
        undoTimesOut();
        assertTrue("spam never reached the server", JobHarness.idleUntil(() -> inFolder("Quarterly report", "junk-id")));
    }

    @Test
    public void unreadFromTheMoreMenuMarksUnreadOnTheServer() throws Exception {
        openHome(harness.signInOutlook(ALICE), 2);
        select("Quarterly report");
        more(R.id.actionMoreUnread);
        assertTrue("unread never reached the server",
                JobHarness.idleUntil(() -> !outlookMessage("Quarterly report").get("IsRead").getAsBoolean()));
    }

    @Test
    public void muteFromTheMoreMenuIsKeptForTheAccount() throws Exception {
        AccountItem alice = harness.signInOutlook(ALICE);
        openHome(alice, 2);
        // Reads the conversation id from the adapter before selecting, picking the item whose
        // latest message is the report; get() throws if no item matches.
        String conversationId = home.getCurrentFolderFragment().adapter.getItems().stream()
                .filter(c -> "Quarterly report".equals(c.latest().subject)).findFirst().get().id;
        select("Quarterly report");
        more(R.id.actionMoreMute);
        // Mute is checked only in the account's local mute list, not on the server.
        assertTrue(AccountManager2.getMuteConversations(alice.getId()).contains(conversationId));
        assertFalse(home.isSelectionMode());
    }

    /** The laid-out row of a dialog's list (its R.id.rv_folder) that shows this name. */
    private static View dialogRow(android.app.Dialog dialog, String name) {
        RecyclerView folders = dialog.findViewById(R.id.rv_folder);
        layOut(folders);
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (HomeScreen.hasText(folders.getChildAt(i), name)) {
                return folders.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not offered");
    }

    private static android.app.Dialog latestDialog() throws InterruptedException {
        JobHarness.idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    @Test
    public void scheduledWithoutAScheduledFolderMapsOneThenMovesThereAtTheChosenTime() throws Exception {
        AccountItem alice = harness.signInOutlook(ALICE);
        openHome(alice, 2);
        select("Quarterly report");
        // The scheduled flow opens a chain of dialogs. latestDialog is called again before each
        // step, so every step acts on whichever dialog is then on top.
        more(R.id.actionMoreScheduled);
        // the account has no Scheduled folder: the app asks to choose one, then for the time
        latestDialog().findViewById(R.id.tv_choose_folder).performClick();
        dialogRow(latestDialog(), "Projects").performClick();
        // The folder picked in the dialog is saved as the account's scheduled folder before any
        // time is chosen.
        assertEquals("projects-id", AccountManager2.getAccount(alice.getId()).getScheduledFolder().id);
        // Picking "tomorrow" is enough for the move to reach the server within this test.
        latestDialog().findViewById(R.id.ll_snooze_tomorrow).performClick();
        JobHarness.idle();
        assertTrue("scheduled move never reached the server", JobHarness.idleUntil(() -> inFolder("Quarterly report", "projects-id")));
        // The scheduled message leaves the inbox list.
        assertEquals(List.of("RE: Lunch on Friday?"), HomeScreen.subjects(home));
    }

    private List<String> gmailLabels(String subject) {
        for (JsonObject message : harness.server.items(BOB, "messages")) {
            // Matches the subject with its surrounding quotes in the serialized message, so
            // "Flight confirmation" does not match a message whose text holds only "Re: Flight
            // confirmation".
            if (message.toString().contains("\"" + subject + "\"")) {
                List<String> labels = new ArrayList<>();
                // Copies the labelIds array into a new list; the poll below calls this afresh each
                // time, so every call reflects the server's current labels.
                message.getAsJsonArray("labelIds").forEach(l -> labels.add(l.getAsString()));
                return labels;
            }
        }
        // Unlike outlookMessage, a missing message throws instead of returning null.
        throw new AssertionError("no server message " + subject);
    }

    @Test
    public void gmailArchiveTakesTheInboxLabelOff() throws Exception {
        // Uses the Gmail sign-in helper from GmailMailboxTest; the inbox still has two rows.
        openHome(GmailMailboxTest.signInGmail(harness, BOB), 2);
        select("Flight confirmation");
        home.findViewById(R.id.ll_archive).performClick();
        JobHarness.idle();
        assertEquals(List.of("Re: Hotel booking"), HomeScreen.subjects(home));
        undoTimesOut();
        assertTrue("archive never reached the server: " + gmailLabels("Flight confirmation"),
                JobHarness.idleUntil(() -> !gmailLabels("Flight confirmation").contains("INBOX")));
    }

    @Test
    public void gmailChangeLabelAddsTheTickedLabel() throws Exception {
        openHome(GmailMailboxTest.signInGmail(harness, BOB), 2);
        select("Flight confirmation");
        more(R.id.actionChangeLabel);
        android.app.Dialog dialog = latestDialog();
        // Ticks the checkbox in the Travel row, and Save then applies the ticked labels.
        dialogRow(dialog, "Travel").findViewById(R.id.cb_select_folder).performClick();
        dialog.findViewById(R.id.bt_save).performClick();
        JobHarness.idle();
        assertEquals(home.getResources().getQuantityString(R.plurals.text_count_message_change_label, 1, 1), snackbarText());
        undoTimesOut();
        assertTrue("label never reached the server: " + gmailLabels("Flight confirmation"),
                JobHarness.idleUntil(() -> gmailLabels("Flight confirmation").containsAll(List.of("INBOX", "Label_1"))));
    }

    @Test
    public void deleteInDeletedItemsRemovesTheMailFromTheServer() throws Exception {
        openHome(harness.signInOutlook(ALICE), 2);
        select("Quarterly report");
        home.findViewById(R.id.ll_delete).performClick();
        undoTimesOut();
        // The first delete must have reached deleted-id before the trash is opened; otherwise the
        // second delete would act on an inbox message.
        assertTrue(JobHarness.idleUntil(() -> inFolder("Quarterly report", "deleted-id")));

        // Opens the drawer without animation (false), so it is open at once.
        home.mDrawerLayout.openDrawer(home.navView, false);
        layOut(home.rvFolder);
        View deleted = null;
        // The loop stops at the first matching row, because the ternary sets deleted back to null
        // for each row that does not match.
        for (int i = 0; i < home.rvFolder.getChildCount() && deleted == null; i++) {
            deleted = HomeScreen.hasText(home.rvFolder.getChildAt(i), "Deleted Items") ? home.rvFolder.getChildAt(i) : null;
        }
        assertNotNull("no Deleted Items in the drawer", deleted);
        deleted.performClick();
        // Trash must list exactly the one deleted message before it is selected again.
        assertTrue("trash not listed: " + HomeScreen.subjects(home), JobHarness.idleUntil(() -> HomeScreen.subjects(home).equals(List.of("Quarterly report"))));
        select("Quarterly report");
        home.findViewById(R.id.ll_delete).performClick();
        undoTimesOut();
        // A delete from Deleted Items removes the message from the server, so outlookMessage
        // returns null.
        assertTrue("mail still on the server", JobHarness.idleUntil(() -> outlookMessage("Quarterly report") == null));
    }
}
