/*
 * A harness signs Alice in before each test, and openDetailFromSettings reaches the account screen
 * the way a user does: the settings hub, the first account row, then the activity that row
 * started. Tests then drive that screen's buttons and dialogs, taking each dialog through
 * ShadowDialog.getLatestDialog. They check the outcome in Realm, in AccountManager2, in the
 * server's item lists, or on a home screen opened afterwards. tearDown idles the main looper,
 * destroys every recorded controller, stops the harness and empties the store.
 */
package com.galtavel.app.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.module.home.HomeActivity;
import com.galtavel.app.module.home.HomeScreen;
import com.galtavel.app.module.setting.account.AccountDetailActivity;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.data.realm.MessageRecord;
import app.format.AccountManager2;
import app.prefs.PreferenceStore;
import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings -> an account row opens the account's details; from there the account is removed
 * (with its mail in the store), or a Scheduled folder is made on the server and mapped.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailTest {

    private JobHarness harness;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * The account signed in by setUp, which every test works on.
     */
    private AccountItem account;

    @Before
    public void setUp() throws Exception {
        // Downloads are not bound here; the one test that opens home binds them just before doing
        // so.
        harness = JobHarness.start();
        // a notification sound chosen before (the test device has no system ringtone to look up)
        PreferenceStore.putString("key_ringtone_name", "Chime");
        account = harness.signInOutlook("alice@outlook.com");
    }

    @After
    public void tearDown() {
        // Butter Knife re-arms its click debouncing on the next main-thread turn
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        harness.stop();
        // The store is emptied after the harness stops, so the mail synced by one test does not
        // count in the next.
        SwipeOnHomeListTest.emptyStore();
    }

    /**
     * Each call opens and closes its own Realm instance, so the polling lambdas can call it over
     * and over.
     */
    private static long storedMessages(String accountId) {
        Realm realm = Realm.getDefaultInstance();
        long count = realm.where(MessageRecord.class).equalTo("accountId", accountId).count();
        realm.close();
        return count;
    }

    /** Opens the settings hub, taps the account's row and opens the screen that row starts. */
    private AccountDetailActivity openDetailFromSettings() {
        ActivityController<SettingActivity> hub = Robolectric.buildActivity(SettingActivity.class).setup();
        controllers.add(hub);
        LinearLayout accounts = hub.get().findViewById(R.id.accountLayout);
        // The account layout's first child is taken as the row of the single signed-in account.
        accounts.getChildAt(0).performClick();
        Intent next = shadowOf(hub.get()).getNextStartedActivity();
        assertNotNull("the account row opened nothing", next);
        assertEquals(AccountDetailActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<AccountDetailActivity> detail = Robolectric.buildActivity(AccountDetailActivity.class, next).setup();
        controllers.add(detail);
        return detail.get();
    }

    @Test
    public void removingTheAccountRemovesItsMailFromTheStore() throws Exception {
        SyncDataService.startAccountSync(RuntimeEnvironment.getApplication(), account.getId());
        // Waits until at least four of the account's messages are in the store, so the removal
        // below has mail to delete.
        assertTrue("no mail synced", JobHarness.idleUntil(() -> storedMessages(account.getId()) >= 4));

        AccountDetailActivity detail = openDetailFromSettings();
        detail.findViewById(R.id.btnRemoveAccount).performClick();
        // The latest dialog is the removal confirmation, an appcompat AlertDialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal finishes on background work, so the test polls until the screen is finishing.
        assertTrue("the screen stayed open", JobHarness.idleUntil(detail::isFinishing));

        // The screen must finish with result code 13.
        assertEquals(13, shadowOf(detail).getResultCode());
        assertNull(AccountManager2.getAccount(account.getId()));
        // Zero records for the account's id shows that its mail left the store together with the
        // account.
        assertEquals(0, storedMessages(account.getId()));
    }

    @Test
    public void aFolderUntickedForSyncSaysSoInItsListAndTheInboxDoesNot() throws Exception {
        AccountDetailActivity detail = openDetailFromSettings();
        detail.findViewById(R.id.btnFolderSync).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView folders = popup.findViewById(R.id.rvFolders);
        // An exact 1080 by 3000 size makes the folder list lay out its rows, so they can be
        // searched by text.
        folders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 1080, 3000);
        for (int i = 0; i < folders.getChildCount(); i++) {
            // Each row showing "Projects" has its checkbox clicked, which unticks that folder.
            if (HomeScreen.hasText(folders.getChildAt(i), "Projects")) {
                folders.getChildAt(i).findViewById(R.id.cbSelect).performClick();
            }
        }
        // Only Save applies the change; without it the popup's ticks would not be kept.
        popup.findViewById(R.id.btnSave).performClick();

        // Downloads are bound only now, before home is opened.
        harness.bindDownloads();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        controllers.add(home);
        // The folder fragment is created asynchronously, so the test waits for it before reading
        // it.
        assertTrue(JobHarness.idleUntil(() -> home.get().getCurrentFolderFragment() != null));
        // The inbox, still ticked, hides its disable-sync notice.
        assertEquals(View.GONE, home.get().getCurrentFolderFragment().txtDisableSync.getVisibility());
        home.get().showFolderAccount(account, account.getFolderById("projects-id"), true);
        // Switching folders is asynchronous; the test waits until the current fragment's
        // arg_folder argument is projects-id before checking the notice.
        assertTrue(JobHarness.idleUntil(() -> "projects-id".equals(
                ((FolderItem) home.get().getCurrentFolderFragment().getArguments().getParcelable("arg_folder")).id)));
        assertEquals(View.VISIBLE, home.get().getCurrentFolderFragment().txtDisableSync.getVisibility());
    }

    @Test
    public void scheduledFolderIsCreatedOnTheServerAndMapped() throws Exception {
        AccountDetailActivity detail = openDetailFromSettings();
        TextView scheduled = detail.findViewById(R.id.txtSchedule);
        // Before any Scheduled folder is mapped, the label shows text_not_available.
        assertEquals(detail.getString(R.string.text_not_available), scheduled.getText().toString());

        detail.findViewById(R.id.btnSchedule).performClick();
        // "Create new" in the picker opens a second dialog that asks for the name.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_create_new).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_content)).setText("Remind me");
        name.findViewById(R.id.tv_save).performClick();

        // Polls the server's folder list for one whose DisplayName is "Remind me".
        assertTrue("the folder was not made on the server", JobHarness.idleUntil(() ->
                harness.server.items("alice@outlook.com", "folders").stream()
                        .anyMatch(f -> "Remind me".equals(f.get("DisplayName").getAsString()))));
        // The label on screen follows once the folder is mapped.
        assertTrue(JobHarness.idleUntil(() -> "Remind me".equals(scheduled.getText().toString())));
        AccountItem stored = AccountManager2.getAccount(account.getId());
        // The mapping is also kept on the stored account, not only in the view.
        assertEquals("Remind me", stored.getScheduledFolder().displayName);
    }

    @Test
    public void aNameTheAccountAlreadyHasIsRefusedWithoutAskingTheServer() throws Exception {
        AccountDetailActivity detail = openDetailFromSettings();
        // The folder count before the attempt, compared again at the end.
        int folders = harness.server.items("alice@outlook.com", "folders").size();
        detail.findViewById(R.id.btnSchedule).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_create_new).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_content)).setText("Projects");
        name.findViewById(R.id.tv_save).performClick();
        JobHarness.idle();

        // The refusal appears in a new dialog, with its text in the standard message view.
        TextView error = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // error_folder_exists is formatted with the refused name.
        assertEquals(String.format(detail.getString(R.string.error_folder_exists), "Projects"), error.getText().toString());
        // An unchanged count shows that no folder was created on the server.
        assertEquals(folders, harness.server.items("alice@outlook.com", "folders").size());
        // The label still reads text_not_available, so nothing was mapped.
        assertEquals(detail.getString(R.string.text_not_available), ((TextView) detail.findViewById(R.id.txtSchedule)).getText().toString());
    }
}
