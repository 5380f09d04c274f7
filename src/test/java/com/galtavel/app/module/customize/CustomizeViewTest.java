/*
 * Robolectric tests of the folder customisation screen reached from the home drawer, for an
 * Outlook and a Gmail account. openCustomize starts the account sync and builds home. It clicks
 * the drawer's customize row and builds CustomizeViewActivity from the intent home started for a
 * result. A test changes folders there with the checkbox or addFolder and waits until
 * harness.server lists the new folder or label. finishCustomize then hands the screen's result to
 * home, and drawerRow checks what home's drawer lists. Both controllers and home are fields so
 * tearDown and drawerRow can reach them.
 */
package com.galtavel.app.module.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.module.home.GmailMailboxTest;
import com.galtavel.app.module.home.HomeActivity;
import com.galtavel.app.module.home.HomeScreen;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The drawer's "customize" screen: which folders the drawer shows, and a new folder (Outlook) or
 * label (Gmail) added from its menu, created on the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizeViewTest {

    private JobHarness harness;
    private ActivityController<HomeActivity> homeController;
    private ActivityController<CustomizeViewActivity> customizeController;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start().bindDownloads();
    }

    @After
    public void tearDown() {
        // The customize screen is destroyed before home, the reverse of the order they were built.
        if (customizeController != null) {
            customizeController.pause().stop().destroy();
        }
        if (homeController != null) {
            homeController.pause().stop().destroy();
        }
        harness.stop();
    }

    /** Opens home for the account, then the drawer's customize row; gives the started customize screen. */
    private CustomizeViewActivity openCustomize(AccountItem account) throws Exception {
        // The sync starts before home is built, and idleUntilSettled waits for its work to finish
        // so the drawer has folders to list.
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), account.getId());
        homeController = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home = homeController.get();
        assertTrue(JobHarness.idleUntilSettled());
        // Opened without animation so the customize row can be clicked at once.
        home.mDrawerLayout.openDrawer(home.navView, false);
        home.findViewById(R.id.customizeView).performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CustomizeViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1001, started.requestCode);
        // Home starts the screen for a result with request code 1001; building the screen from
        // that same intent gives it the extras home put in.
        customizeController = Robolectric.buildActivity(CustomizeViewActivity.class, started.intent).setup();
        JobHarness.idle();
        return customizeController.get();
    }

    /** Adds a folder through the screen's menu and name dialog. */
    private static void addFolder(CustomizeViewActivity customize, String name) throws Exception {
        // The add action shows the name dialog, and getLatestDialog fetches the dialog shown last,
        // which is that one.
        Shadows.shadowOf(customize).clickMenuItem(R.id.actionAddFolder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(name);
        // Save hands the name over; creation on the server happens later, so callers poll
        // harness.server afterwards.
        dialog.findViewById(R.id.tv_save).performClick();
    }

    /**
     * Leaves the customize screen and hands its result to home, as the system does. On a device back
     * ends in the activity's finish(); Robolectric's back on a task root skips it, so finish() is called.
     */
    private void finishCustomize(CustomizeViewActivity customize) throws Exception {
        // finish keeps the result code and data the screen set; receiveResult then delivers them
        // to home as a returning activity would, with a request intent naming
        // CustomizeViewActivity, the screen home started.
        customize.finish();
        ShadowActivity shadow = Shadows.shadowOf(customize);
        Shadows.shadowOf(home).receiveResult(new Intent(home, CustomizeViewActivity.class), shadow.getResultCode(), shadow.getResultIntent());
        JobHarness.idle();
    }

    @Test
    public void hidingAFolderAndAddingOneChangeTheDrawer() throws Exception {
        CustomizeViewActivity customize = openCustomize(harness.signInOutlook("alice@outlook.com"));
        assertNotNull("Projects not offered", customizeRow(customize, "Projects"));
        ((CheckBox) customizeRow(customize, "Projects").findViewById(R.id.cbSelect)).performClick();

        addFolder(customize, "Receipts");
        // Outlook folders are matched by DisplayName in the account's "folders" collection, while
        // Gmail labels below use "name" under "labels".
        assertTrue("folder never created on the server", JobHarness.idleUntil(() -> harness.server.items("alice@outlook.com", "folders")
                .stream().anyMatch(folder -> "Receipts".equals(folder.get("DisplayName").getAsString()))));
        assertTrue("new folder not listed", JobHarness.idleUntil(() -> customizeRow(customize, "Receipts") != null));

        finishCustomize(customize);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(customize).getResultCode());
        assertNull("hidden folder still in the drawer", drawerRow("Projects"));
        assertNotNull("new folder not in the drawer", drawerRow("Receipts"));
        // Archive is left alone, so finding it shows the drawer still lists the untouched folders.
        assertNotNull(drawerRow("Archive"));
    }

    @Test
    public void addingALabelToAGmailAccountCreatesItOnTheServer() throws Exception {
        CustomizeViewActivity customize = openCustomize(GmailMailboxTest.signInGmail(harness, "bob@gmail.com"));
        assertNotNull("Travel not offered", customizeRow(customize, "Travel"));

        addFolder(customize, "Receipts");
        assertTrue("label never created on the server", JobHarness.idleUntil(() -> harness.server.items("bob@gmail.com", "labels")
                .stream().anyMatch(label -> "Receipts".equals(label.get("name").getAsString()))));
        assertTrue("new label not listed", JobHarness.idleUntil(() -> customizeRow(customize, "Receipts") != null));
        // a second label of the same name is refused before any request
        addFolder(customize, "Receipts");
        // After the repeated name, idleUntilSettled lets any pending request finish, so a count of
        // one shows no second label was made.
        JobHarness.idleUntilSettled();
        assertEquals(1, harness.server.items("bob@gmail.com", "labels").stream()
                .filter(label -> "Receipts".equals(label.get("name").getAsString())).count());

        finishCustomize(customize);
        assertNotNull("new label not in the drawer", drawerRow("Receipts"));
    }

    private static View customizeRow(CustomizeViewActivity customize, String name) {
        return row(customize.rvFolder, name);
    }

    private View drawerRow(String name) {
        // The drawer is opened before the list is searched.
        home.mDrawerLayout.openDrawer(home.navView, false);
        return row(home.rvFolder, name);
    }

    private static View row(RecyclerView list, String name) {
        // The list is measured and laid out at a fixed 1080 by 3000 size so it has child rows to
        // search; only rows that fit in that height are checked. HomeScreen.hasText decides a
        // match, and null is returned when no row has the text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (HomeScreen.hasText(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

}
