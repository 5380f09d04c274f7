package com.galtavel.app.module.setting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ConversationItem;
import com.galtavel.app.module.home.HomeActivity;
import com.galtavel.app.module.home.label.FolderMessageFragment;
import com.galtavel.app.service.SyncDataService;
import com.google.gson.JsonObject;

import app.prefs.PreferenceStore;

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

/**
 * The swipe action chosen in the settings is what a finger swipe on a home list row does: with
 * "flag" as the left action, swiping the inbox row left flags that mail on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeOnHomeListTest {

    private JobHarness harness;
    private ActivityController<HomeActivity> controller;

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
        emptyStore();
    }

    /** Leaves the store and the preferences empty for the tests that run next in this JVM. */
    static void emptyStore() {
        JobHarness.emptyStore();
        PreferenceStore.clear();
    }

    /** The home screen on the synced inbox of the signed-in Outlook account, its list laid out. */
    static ActivityController<HomeActivity> homeWithInbox(AccountItem account) throws Exception {
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), account.getId());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        HomeActivity home = controller.get();
        assertTrue("inbox not synced", JobHarness.idleUntil(() -> home.getCurrentFolderFragment() != null
                && home.getCurrentFolderFragment().adapter != null && home.getCurrentFolderFragment().adapter.getItems().size() == 2));
        // the rest of the first sync (other folders, calendars, contacts) settles before a gesture
        for (int i = 0; i < 20; i++) {
            JobHarness.idle();
        }
        layOut(home.getCurrentFolderFragment().rvFolderMessage);
        return controller;
    }

    /** Lays the list out on a phone-sized screen. */
    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The list row showing the conversation with this subject. */
    static View row(FolderMessageFragment fragment, String subject) {
        RecyclerView list = fragment.rvFolderMessage;
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            int position = list.getChildAdapterPosition(child);
            ConversationItem item = position < 0 ? null : fragment.adapter.getItems().get(position);
            if (item != null && subject.equals(item.latest().subject)) {
                return child;
            }
        }
        return null;
    }

    /** A finger drag across the row from one x to another, as the touch screen sends it. */
    static void drag(RecyclerView list, View row, float fromX, float toX) {
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int step = 1; step <= 10; step++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            float x = fromX + (toX - fromX) * step / 10;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Outlook's flag status property (PR_FLAG_STATUS) set to 2, "flagged", as the app sends it. */
    private static boolean flagged(JsonObject message) {
        return message.has("SingleValueExtendedProperties")
                && message.get("SingleValueExtendedProperties").toString().contains("{\"PropertyId\":\"Integer 0x1090\",\"Value\":\"2\"}");
    }

    @Test
    public void leftSwipeRunsTheLeftActionChosenInSettings() throws Exception {
        PreferenceStore.putInt("key_swipe_left_action", 31005);
        // the first-swipe explanation was seen before
        PreferenceStore.putBoolean("key_first_time_swipe_left", true);
        controller = homeWithInbox(harness.signInOutlook("alice@outlook.com"));
        FolderMessageFragment fragment = controller.get().getCurrentFolderFragment();
        View row = row(fragment, "Quarterly report");
        assertNotNull(row);

        drag(fragment.rvFolderMessage, row, 1000, 100);

        assertTrue("the swiped mail was not flagged on the server", JobHarness.idleUntil(() ->
                harness.server.items("alice@outlook.com", "messages").stream()
                        .anyMatch(m -> "Quarterly report".equals(m.get("Subject").getAsString()) && flagged(m))));
        // the other inbox mail is left alone
        assertTrue(harness.server.items("alice@outlook.com", "messages").stream()
                .noneMatch(m -> m.get("Subject").getAsString().contains("Lunch") && flagged(m)));
    }
}
