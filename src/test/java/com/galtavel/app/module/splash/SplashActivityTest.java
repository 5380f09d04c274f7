package com.galtavel.app.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.galtavel.app.JobHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.prefs.PreferenceStore;

/**
 * The app starts as its manifest says: its Application, then its launcher screen, which on a fresh
 * install (no stored profile) opens onboarding. The classes are found through the manifest, as the
 * system finds them.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private ActivityController<? extends Activity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aFreshInstallGoesFromSplashToOnboarding() throws Exception {
        JobHarness.emptyStore();
        PreferenceStore.clear();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launcherActivityName());
        controller = Robolectric.buildActivity(launcher).setup();

        Intent next = waitForNextStartedActivity(controller.get());

        assertNotNull("the splash screen opened no other screen", next);
        assertEquals("com.galtavel.app.module.login.onboarding.OnBoardingActivity", next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    private static String launcherActivityName() {
        Intent main = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        return launchers.get(0).activityInfo.name;
    }

    /**
     * The splash presenter answers after a short delay on a background thread and then posts to
     * the main thread; this runs the main looper until a screen is started or 5 s have passed.
     */
    private static Intent waitForNextStartedActivity(Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
