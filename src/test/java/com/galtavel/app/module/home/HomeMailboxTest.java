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
import com.galtavel.app.data.model.item.ConversationItem;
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
import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's mail actions and list updates, driven through its own views with a signed-in
 * Outlook account against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMailboxTest {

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
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), account.getId());
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home = controller.get();
        assertTrue("inbox never showed " + inboxRows + " rows", JobHarness.idleUntil(() -> subjects().size() == inboxRows));
        return home.getCurrentFolderFragment();
    }

    private List<String> subjects() {
        List<String> subjects = new ArrayList<>();
        FolderMessageFragment fragment = home.getCurrentFolderFragment();
        if (fragment != null && fragment.adapter != null) {
            for (ConversationItem item : fragment.adapter.getItems()) {
                subjects.add(item.latest().subject);
            }
        }
        return subjects;
    }

    /** The laid-out row (its R.id.ll_view) that shows this subject. */
    private View row(String subject) {
        RecyclerView list = home.getCurrentFolderFragment().rvFolderMessage;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.tv_subject);
            if (shown != null && subject.equals(shown.getText().toString())) {
                return list.getChildAt(i).findViewById(R.id.ll_view);
            }
        }
        throw new AssertionError("no row shows " + subject + "; rows: " + subjects());
    }

    /** The server's copy of the message with this subject (a move gives an Outlook message a new id). */
    private JsonObject serverMessage(String subject) {
        for (JsonObject message : harness.server.items(ALICE, "messages")) {
            if (subject.equals(message.get("Subject").getAsString())) {
                return message;
            }
        }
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
        assertTrue("read state never reached the server",
                JobHarness.idleUntil(() -> serverMessage("Lunch on Friday?").get("IsRead").getAsBoolean()));

        // long press the report, Move, pick Projects in the folder dialog; the move is sent once the undo bar times out
        row("Quarterly report").performLongClick();
        JobHarness.idle();
        home.llMove.performClick();
        JobHarness.idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no folder dialog", dialog);
        RecyclerView folders = dialog.findViewById(R.id.rv_folder);
        folders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 1080, 1920);
        View projects = null;
        for (int i = 0; i < folders.getChildCount() && projects == null; i++) {
            if (hasText(folders.getChildAt(i), "Projects")) {
                projects = folders.getChildAt(i);
            }
        }
        assertNotNull("Projects not offered", projects);
        projects.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue("move never reached the server",
                JobHarness.idleUntil(() -> "projects-id".equals(serverMessage("Quarterly report").get("ParentFolderId").getAsString())));
        assertEquals(List.of("RE: Lunch on Friday?"), subjects());
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
