/*
 * Checks that with the Focused/Other setting on, an Outlook inbox opens on Focused and that the
 * tabs switch the list between Focused and Other mail. The test sends a message the server
 * classifies as Other, then turns the preference on, signs in, syncs and builds the activity. It
 * taps Other and then Focused, and after each tap waits for the matching list.
 */
package com.galtavel.app.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.prefs.PreferenceStore;

/** The home screen's Focused / Other tabs of an Outlook inbox, with the setting that shows them on. */
@RunWith(RobolectricTestRunner.class)
public class HomeFocusedTabsTest {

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

    @Test
    public void theTabsNarrowTheInboxToFocusedOrOtherMail() throws Exception {
        // Dave's newsletter reaches Alice's inbox as Outlook's classifier files it: Other
        JsonObject newsletter = new JsonObject();
        newsletter.addProperty("Subject", "Weekly deals");
        // InferenceClassification "Other" is the server-side field that files this message under
        // the Other tab.
        newsletter.addProperty("InferenceClassification", "Other");
        JsonObject address = new JsonObject();
        address.addProperty("Address", ALICE);
        JsonObject to = new JsonObject();
        to.add("EmailAddress", address);
        JsonArray recipients = new JsonArray();
        recipients.add(to);
        // ToRecipients uses the same EmailAddress/Address nesting as the other server messages, so
        // the server delivers it to this account.
        newsletter.add("ToRecipients", recipients);
        harness.server.send("dave@outlook.com", newsletter);

        // Set before sign-in and before the activity is built, so the home screen has the setting
        // on from its first layout.
        PreferenceStore.putBoolean("key_show_focused_others", true);
        AccountItem alice = harness.signInOutlook(ALICE);
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), alice.getId());
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home = controller.get();

        // the inbox opens on Focused: the seed's two threads, not the newsletter
        assertTrue("inbox shows " + HomeScreen.subjects(home), JobHarness.idleUntil(() -> HomeScreen.subjects(home).size() == 2));
        // The tab bar is visible only because of the preference set above.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_inbox_category).getVisibility());
        // The Other message must not appear among Focused's two rows.
        assertTrue(HomeScreen.subjects(home).toString(), !HomeScreen.subjects(home).contains("Weekly deals"));

        home.findViewById(R.id.ll_inbox_others).performClick();
        assertTrue("Other shows " + HomeScreen.subjects(home), JobHarness.idleUntil(() -> HomeScreen.subjects(home).equals(List.of("Weekly deals"))));
        // vInboxOther becomes visible when Other is the active tab.
        assertEquals(View.VISIBLE, home.findViewById(R.id.vInboxOther).getVisibility());

        // Drains pending work after the switch to Other before tapping Focused.
        JobHarness.idle();
        home.findViewById(R.id.ll_inbox_focused).performClick();
        // Back on Focused there are two rows again and the Other message is gone from the list.
        assertTrue("Focused shows " + HomeScreen.subjects(home), JobHarness.idleUntil(() -> HomeScreen.subjects(home).size() == 2 && !HomeScreen.subjects(home).contains("Weekly deals")));
    }
}
