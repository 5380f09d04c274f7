/*
 * Checks that a signed-in Outlook account's home screen ends up with its banner slot visible and
 * holding exactly one MoPub banner view. setUp starts a JobHarness with downloads bound for each
 * test. tearDown first drives any activity the test built through pause, stop and destroy, and
 * only then stops the harness, so the screen is torn down while the harness is still running.
 */
package com.galtavel.app.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galtavel.app.JobHarness;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.mopub.mobileads.MoPubView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Ads on the home screen: the banner slot is filled with one banner by the app's loadBanner and
 * shown once the banner has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAdsTest {

    private JobHarness harness;
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start().bindDownloads();
    }

    @After
    public void tearDown() {
        // The controller stays null if a test fails before building the activity, and then there
        // is nothing to tear down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        harness.stop();
    }

    @Test
    public void homeScreenShowsTheBannerSlot() throws Exception {
        harness.signInOutlook("alice@outlook.com");
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        // Lets the harness drain its queued work so the banner can load and be attached before the
        // slot is inspected.
        JobHarness.idle();

        ViewGroup slot = controller.get().findViewById(R.id.adBannerView);
        assertEquals(View.VISIBLE, slot.getVisibility());
        // Exactly one child: a second banner added to the slot would fail this check.
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof MoPubView);
    }
}
