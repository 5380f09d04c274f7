/*
 * Opens MailDetailActivity with conversation and message ids that were never stored, while an
 * Outlook account is signed in. The test checks that the screen shows the removed-item warning as
 * a toast and finishes itself. The harness is created per test, and the controller is destroyed in
 * tearDown when it was built.
 */
package com.galtavel.app.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galtavel.app.JobHarness;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The conversation screen's error path: a conversation no longer in the store. */
@RunWith(RobolectricTestRunner.class)
public class MailDetailActivityTest {

    private JobHarness harness;
    private ActivityController<MailDetailActivity> controller;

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
    public void aConversationNoLongerInTheStoreWarnsAndCloses() throws Exception {
        // Only the sign-in runs and no sync is started, so the store holds nothing for the ids
        // given below.
        harness.signInOutlook("alice@outlook.com");
        // opened the way the e-mail widget opens a row (view mode 902), but nothing of it is stored
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailDetailActivity.class)
                .putExtras(new MailDetailActivity.DetailParams().withViewMode(902)
                        .withConversationId("alice-c1").withMessageId("alice-m1").toBundle());
        controller = Robolectric.buildActivity(MailDetailActivity.class, intent).setup();
        // Lets the screen's lookup of the missing conversation run before the checks.
        JobHarness.idle();

        // ShadowToast records the text of the latest toast, which must be the removed-item warning
        // string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.warn_item_has_been_removed), ShadowToast.getTextOfLatestToast());
        assertTrue("the screen stays open", controller.get().isFinishing());
    }
}
