/*
 * Checks the unread count the app sends to the launcher badge when its home screen pauses. The
 * setup registers a fake home app, with a home intent filter and a receiver for the badge
 * broadcast, so the package manager reports a launcher that takes badge updates. Each test signs
 * in, syncs the inbox and opens the home activity. It then clears the broadcast log, pauses the
 * activity, and reads badge_count from the last badge broadcast aimed at the fake launcher's
 * package.
 */
package com.galtavel.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.module.home.HomeActivity;
import com.galtavel.app.service.SyncDataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import app.data.realm.MessageRecord;
import app.prefs.PreferenceStore;
import io.realm.Realm;

/**
 * The launcher icon's badge shows the unread inbox mails once the user leaves the app's screen
 * (BaseActivity.onPause -> BadgeUpdateReceiver -> BadgeUpdater on ShortcutBadger).
 */
@RunWith(RobolectricTestRunner.class)
public class UnreadBadgeTest {

    /**
     * Broadcast action the fake launcher's receiver is registered for, and the one lastBadge
     * filters on.
     */
    private static final String BADGE_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    private JobHarness harness;
    private Context context;
    /**
     * Kept so teardown can stop and destroy the activity; it stays null in a test that never built
     * it.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        harness = JobHarness.start().bindDownloads();
        // a home screen app that shows badges, as the phone has
        ShadowPackageManager packages = Shadows.shadowOf(context.getPackageManager());
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        // The home filter makes this activity resolve as the home app, whose package the badge
        // broadcast is then aimed at.
        packages.addActivityIfNotPresent(launcher);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(launcher, homeFilter);
        ComponentName badges = new ComponentName("com.example.launcher", "com.example.launcher.Badges");
        packages.addReceiverIfNotPresent(badges);
        packages.addIntentFilterForReceiver(badges, new IntentFilter(BADGE_ACTION));
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.stop().destroy();
        }
        harness.stop();
    }

    private static long unreadStored() {
        Realm realm = Realm.getDefaultInstance();
        long count = realm.where(MessageRecord.class).equalTo("isRead", Boolean.FALSE).count();
        realm.close();
        return count;
    }

    /** The count of the last badge update the launcher got, or -1. */
    private int lastBadge() {
        int count = -1;
        for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Only broadcasts to the fake launcher's package count, and a later match overrides an
            // earlier one. The result is therefore the last count sent, with -1 when none was
            // sent.
            if (BADGE_ACTION.equals(sent.getAction()) && "com.example.launcher".equals(sent.getPackage())) {
                count = sent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    /** Signs in, brings the inbox in and leaves the home screen; gives the badge then shown. */
    private int badgeAfterLeavingTheApp() throws Exception {
        AccountItem account = harness.signInOutlook("alice@outlook.com");
        SyncDataService.startAccountSync(context, account.getId());
        home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        // The inbox arrives in background work, so the test waits until an unread message is
        // stored before pausing.
        assertTrue(JobHarness.idleUntil(() -> unreadStored() > 0));
        // Clears earlier broadcasts so only the updates sent from this pause are counted.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        home.pause();
        JobHarness.idle();
        return lastBadge();
    }

    @Test
    public void leavingTheAppShowsTheUnreadInboxCount() throws Exception {
        // the seed's inbox holds one unread mail
        assertEquals(1, badgeAfterLeavingTheApp());
    }

    @Test
    public void withTheUnreadIconSettingOffTheBadgeIsCleared() throws Exception {
        PreferenceStore.putBoolean("key_show_unread_icon", false);
        // With the setting off, a badge broadcast is still expected, carrying count 0.
        assertEquals(0, badgeAfterLeavingTheApp());
    }
}
