/*
 * Robolectric test of the swipe action settings. setUp empties the job store and the preferences
 * and builds the screen. The test opens the left-swipe chooser, picks one row and confirms with
 * OK. It then checks both the stored int and the subtitle the screen shows, and tearDown closes
 * the one controller.
 */
package com.galtavel.app.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.galtavel.app.JobHarness;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtavel.app.module.setting.swipeactions.SwipeActionsSettingActivity;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.prefs.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Picking another swipe action in the settings keeps it under the key the mail list reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeActionsSettingTest {

    private ActivityController<SwipeActionsSettingActivity> controller;

    @Before
    public void setUp() {
        JobHarness.emptyStore();
        PreferenceStore.clear();
        controller = Robolectric.buildActivity(SwipeActionsSettingActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void chosenLeftSwipeActionIsKept() {
        SwipeActionsSettingActivity activity = controller.get();
        TextView left = activity.findViewById(R.id.subtitleSwipeLeft);
        // With nothing stored, the left-swipe subtitle shows the archive label.
        assertEquals(activity.getString(R.string.archive), left.getText().toString());

        activity.findViewById(R.id.rlSwipeLeft).performClick();
        // Runs the posted click, so the dialog is showing before ShadowDialog is asked for the
        // latest one.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        RecyclerView list = dialog.findViewById(R.id.rv_action_swipe);
        // A list has no child views until it is measured and laid out; 480 pixels wide and up to
        // 2000 high gives it room to bind rows, so getChildAt can reach the fourth row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 2000);
        // The rows are schedule, archive, delete, flag, read/unread, move, none: pick "flag".
        list.getChildAt(3).findViewById(R.id.itemSwipe).performClick();
        // OK confirms the picked row; the store and the subtitle are checked after it and after
        // the looper has run.
        dialog.findViewById(R.id.bt_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 31003 is passed as the default, so a key that was never written returns a value other
        // than the expected one and the assertion fails.
        assertEquals(31005, PreferenceStore.getInt("key_swipe_left_action", 31003));
        assertEquals(activity.getString(R.string.flag), left.getText().toString());
    }
}
