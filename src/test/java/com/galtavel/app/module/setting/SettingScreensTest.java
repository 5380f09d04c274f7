/*
 * Covers the screens the settings hub opens, each reached by tapping its row. setUp opens the hub
 * and tapAndOpen follows the intent a tap starts into a newly built activity of the expected
 * class. Each test changes a setting, checks where it was stored (preferences or the account) and
 * usually opens a fresh instance to see the value shown again. The web-page test instead checks
 * that one row loads in the app's web view and another goes out as a view intent. Controllers are
 * destroyed after each test, then the harness is stopped and the store emptied.
 */
package com.galtavel.app.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.galtavel.app.JobHarness;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.module.setting.account.AccountDetailActivity;
import com.galtavel.app.module.setting.disturb.DisturbSettingActivity;
import com.galtavel.app.module.setting.opensource.OpenSourceActivity;
import com.galtavel.app.module.setting.reminderevent.ReminderEventActivity;
import com.galtavel.app.module.setting.signature.account.SignatureActivity;
import com.galtavel.app.module.setting.webview.WebViewActivity;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.format.AccountManager2;
import app.prefs.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Each settings screen the hub opens, reached by tapping its row there: what is set on it is kept
 * and shown again when it is opened anew.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    /**
     * Unlike the other settings tests, this harness is started without bindDownloads.
     */
    private JobHarness harness;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private AccountItem account;
    /**
     * Opened fresh in setUp, so every test starts from the hub with the signed-in account listed.
     */
    private SettingActivity hub;

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start();
        // a notification sound chosen before (the test device has no system ringtone to look up)
        PreferenceStore.putString("key_ringtone_name", "Chime");
        account = harness.signInOutlook("alice@outlook.com");
        hub = open(SettingActivity.class, null);
    }

    @After
    public void tearDown() {
        // Butter Knife re-arms its click debouncing on the next main-thread turn
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        harness.stop();
        SwipeOnHomeListTest.emptyStore();
    }

    /**
     * Builds the activity to resumed with setup() and records its controller for tearDown.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Taps a view of a screen and opens the screen that tap starts, which must be of this type. */
    private <T extends Activity> T tapAndOpen(Activity from, View view, Class<T> type) {
        // The idle lets any work the click posted run before the started intent is read;
        // getNextStartedActivity consumes it, so each tap's intent is read once.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("the tap opened nothing", next);
        // Failing on the class name here catches a row that opens the wrong screen before anything
        // is built.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    @Test
    public void signatureSetFromTheAccountDetailsIsKept() {
        LinearLayout accounts = hub.findViewById(R.id.accountLayout);
        // The first row of the account list stands for the signed-in account.
        AccountDetailActivity detail = tapAndOpen(hub, accounts.getChildAt(0), AccountDetailActivity.class);
        SignatureActivity signature = tapAndOpen(detail, detail.findViewById(R.id.btnSignature), SignatureActivity.class);
        ((EditText) signature.findViewById(butterknife.R.id.text)).setText("Best,\nAlice");
        // Saving through the menu must finish the screen with RESULT_OK and the signature in its
        // result intent.
        shadowOf(signature).clickMenuItem(R.id.actionSave);
        assertTrue(signature.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());

        // the result goes back to the account details screen that asked for it
        shadowOf(detail).receiveResult(new Intent(detail, SignatureActivity.class), Activity.RESULT_OK, shadowOf(signature).getResultIntent());
        // The detail row shows the line break as a space ("Best,\nAlice" becomes "Best, Alice"),
        // while the account keeps the newline.
        assertEquals("Best, Alice", ((TextView) detail.findViewById(R.id.txtSignature)).getText().toString());
        assertEquals("Best,\nAlice", AccountManager2.getAccount(account.getId()).signature);
    }

    @Test
    public void doNotDisturbHoursAreKept() {
        DisturbSettingActivity disturb = tapAndOpen(hub, hub.findViewById(R.id.rlDoNotDisturb), DisturbSettingActivity.class);
        ((CheckBox) disturb.findViewById(R.id.cbDontDisturb)).performClick();
        // Opens the from-time picker; 22:30 is dialed in and saved through bt_save.
        disturb.findViewById(R.id.btnDisturbFrom).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        TimePicker time = picker.findViewById(R.id.time_picker);
        time.setCurrentHour(22);
        time.setCurrentMinute(30);
        picker.findViewById(R.id.bt_save).performClick();
        disturb.onBackPressed();
        // Leaving the screen must set this result code for the hub.
        assertEquals(909090, shadowOf(disturb).getResultCode());

        assertTrue(PreferenceStore.getBoolean("key_disturb_on_off", false));
        // Kept as minutes after midnight: 22 * 60 + 30 = 1350.
        assertEquals(22 * 60 + 30, PreferenceStore.getInt("key_disturb_time_from", 0));
        // A new instance must read the stored hours back: same from-text as the first screen,
        // checked, and showing the 30 minutes.
        DisturbSettingActivity again = open(DisturbSettingActivity.class, null);
        assertTrue(((CheckBox) again.findViewById(R.id.cbDontDisturb)).isChecked());
        assertEquals(((TextView) disturb.findViewById(R.id.txtDisturbFrom)).getText().toString(),
                ((TextView) again.findViewById(R.id.txtDisturbFrom)).getText().toString());
        assertTrue(((TextView) again.findViewById(R.id.txtDisturbFrom)).getText().toString().contains("30"));
    }

    @Test
    public void defaultEventReminderIsKept() {
        ReminderEventActivity reminder = tapAndOpen(hub, hub.findViewById(R.id.btnDefaultRemind), ReminderEventActivity.class);
        TextView onCreate = reminder.findViewById(R.id.txtDefaultRemindCreate);
        // With nothing stored the create reminder shows the ten-minute default.
        assertEquals(reminder.getString(R.string.mins_10_before), onCreate.getText().toString());
        reminder.findViewById(R.id.btnDefaultRemindCreate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll1Hour).performClick();
        assertEquals(reminder.getString(R.string.hour_1_before), onCreate.getText().toString());

        // A freshly built screen must read back the one-hour choice, proving it was stored and not
        // only shown.
        ReminderEventActivity again = open(ReminderEventActivity.class, null);
        assertEquals(reminder.getString(R.string.hour_1_before),
                ((TextView) again.findViewById(R.id.txtDefaultRemindCreate)).getText().toString());
    }

    @Test
    public void openSourcePageListsTheLicences() {
        OpenSourceActivity licences = tapAndOpen(hub, hub.findViewById(R.id.txtOpenSource), OpenSourceActivity.class);
        RecyclerView list = licences.findViewById(R.id.rvListOpenSource);
        // Measured and laid out at a fixed 1080 by 1920 because the RecyclerView creates no child
        // views without a layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertTrue(list.getChildCount() > 0);
    }

    @Test
    public void webPagesOpenInTheAppOrTheBrowser() {
        // This row opens the in-app web view, which must have loaded the testing page.
        WebViewActivity tester = tapAndOpen(hub, hub.findViewById(R.id.txtTester), WebViewActivity.class);
        WebView page = tester.findViewById(R.id.webView);
        assertEquals("https://play.google.com/apps/testing/com.example.mailapp", shadowOf(page).getLastLoadedUrl());

        // The terms row does not use the web view; it must start an ACTION_VIEW intent for the
        // terms page, which the system hands to a browser.
        hub.findViewById(R.id.txtTerm).performClick();
        Intent terms = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://vendor.example/app/termsofuse", terms.getDataString());
    }
}
