/*
 * Tests where the settings hub reaches outside itself. A sort choice is uploaded to the fake
 * backend for the user id registered at sign-up. The night-mode switch recreates the settings
 * screen and, through the result passed back, the home screen. The feedback row opens the composer
 * in its feedback form and sends a mail to the feedback address. Each test shares a harness, a
 * signed-in Outlook account and a list of controllers that tearDown destroys after idling the main
 * looper.
 */
package com.galtavel.app.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galtavel.app.JobHarness;
import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.module.composing.ComposingActivity;
import com.galtavel.app.module.home.HomeActivity;
import android.view.View;
import org.robolectric.fakes.RoboMenuItem;
import app.format.ThemeUtils;
import com.galtavel.app.data.model.vo.amos.SignUpVO;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.format.AccountManager2;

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

import app.prefs.PreferenceStore;

/**
 * The settings hub's links to the outside: a changed setting reaches the app's backend
 * (store-setting), the day/night switch re-themes the screens, and feedback opens the composer.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingBackendThemeFeedbackTest {

    private JobHarness harness;
    private AccountItem account;
    /**
     * Holds every controller built, including the home screen from homeWithInbox, so tearDown can
     * destroy them all.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        harness = JobHarness.start().bindDownloads();
        // a notification sound chosen before (the test device has no system ringtone to look up)
        PreferenceStore.putString("key_ringtone_name", "Chime");
        // Signed in before any screen opens, so every screen under test sees an account.
        account = harness.signInOutlook("alice@outlook.com");
    }

    @After
    public void tearDown() {
        // Runs pending main-thread work first so nothing queued by a test runs against destroyed
        // activities.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        harness.stop();
        SwipeOnHomeListTest.emptyStore();
    }

    /**
     * Returns the controller rather than the activity because the night-mode test must call get()
     * again after recreation to reach the rebuilt instance.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller;
    }

    @Test
    public void changedSettingIsUploadedToTheBackend() throws Exception {
        // the sign-in registers the user with the app's backend (as OutlookLoginPresenter does)
        AmosApplication app = (AmosApplication) RuntimeEnvironment.getApplication();
        // The sign-up goes to the fake backend; the returned userId is stored so the settings
        // upload is addressed to this user.
        SignUpVO signUp = new Gson().fromJson("{\"email\":\"alice@outlook.com\",\"name\":\"Alice\",\"type\":\"outlook\"}", SignUpVO.class);
        String userId = app.getAppComponent().getAmosRepository().signUp(signUp).toBlocking().first().userId;
        AccountManager2.setUserId(userId);

        SettingActivity settings = open(SettingActivity.class, null).get();
        // Opens the sort dialog, picks the subject option and leaves the screen; the upload is
        // only awaited after that.
        settings.findViewById(R.id.btnDefaultSort).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llSubject).performClick();
        settings.onBackPressed();

        assertTrue("nothing uploaded", JobHarness.idleUntil(() -> harness.server.backendUser(userId).getAsJsonObject("setting").has("defaultMailSort")));
        JsonObject setting = harness.server.backendUser(userId).getAsJsonObject("setting");
        // 803 is the value the backend must hold after the llSubject choice, and the signature
        // list must carry the signed-in address.
        assertEquals(803, setting.get("defaultMailSort").getAsInt());
        assertEquals("alice@outlook.com", setting.getAsJsonArray("signatureMail").get(0).getAsJsonObject().get("email").getAsString());
    }

    @Test
    public void nightModeRecreatesSettingsAndHomeInTheNightTheme() throws Exception {
        ActivityController<HomeActivity> home = SwipeOnHomeListTest.homeWithInbox(account);
        controllers.add(home);
        HomeActivity dayHome = home.get();
        // In the day theme black_white resolves to opaque black; the same attribute is opaque
        // white in night mode below.
        assertEquals(0xFF000000, ThemeUtils.resolveThemeAttr(dayHome, R.attr.black_white));
        dayHome.findViewById(R.id.btnSetting).performClick();
        // Settings is started for a result; its intent is kept both to open it here and to route
        // the result back.
        Intent started = shadowOf(dayHome).getNextStartedActivityForResult().intent;
        ActivityController<SettingActivity> settings = open(SettingActivity.class, started);
        SettingActivity daySettings = settings.get();

        daySettings.findViewById(R.id.tv_night_mode).performClick();
        // Idling lets the recreation run; the controller's get() then gives the rebuilt instance,
        // while the old one is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        // the settings screen is rebuilt in the night theme
        SettingActivity nightSettings = settings.get();
        assertTrue(daySettings.isDestroyed());
        assertEquals(0xFFFFFFFF, ThemeUtils.resolveThemeAttr(nightSettings, R.attr.black_white));

        // back on the home screen, it is rebuilt in the night theme too
        nightSettings.onBackPressed();
        assertTrue(nightSettings.isFinishing());
        // Hands the settings screen's result code and intent to home by hand, since the two
        // activities were built separately; home must recreate itself in response.
        shadowOf(dayHome).receiveResult(started, shadowOf(nightSettings).getResultCode(), shadowOf(nightSettings).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("home screen not rebuilt", dayHome.isDestroyed());
        // home.get() again, because dayHome is the destroyed instance.
        assertEquals(0xFFFFFFFF, ThemeUtils.resolveThemeAttr(home.get(), R.attr.black_white));
    }

    @Test
    public void feedbackIsSentToTheFeedbackAddress() throws Exception {
        SettingActivity settings = open(SettingActivity.class, null).get();
        settings.findViewById(R.id.txtFeedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The feedback row starts the composer for a result; the next line checks the target
        // class.
        Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(ComposingActivity.class.getName(), started.getComponent().getClassName());

        ComposingActivity compose = open(ComposingActivity.class, started).get();
        // Lets the composer finish loading before its fields are checked.
        JobHarness.idle();
        // the feedback form: no recipient fields, the feedback address instead
        assertEquals(View.GONE, compose.findViewById(R.id.toLayout).getVisibility());
        assertEquals(View.VISIBLE, compose.findViewById(R.id.feedbackLayout).getVisibility());
        compose.editSubject.setText("Sync");
        compose.edtContent.setText("Mail arrives late.");
        // Sends through the options item, as the toolbar's send action would.
        compose.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        assertTrue("compose screen still open", JobHarness.idleUntil(compose::isFinishing));

        // The composer's result goes back to settings by hand; the sent mail is only awaited after
        // that.
        shadowOf(settings).receiveResult(started, shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());
        // The composer prefixes the subject, so "Sync" is expected as "Feedback: Sync".
        assertTrue("feedback not sent", JobHarness.idleUntil(() -> sent("Feedback: Sync") != null));
        String to = sent("Feedback: Sync").getAsJsonArray("ToRecipients").get(0).getAsJsonObject()
                .getAsJsonObject("EmailAddress").get("Address").getAsString();
        assertEquals(settings.getString(R.string.feedback_email), to);
    }

    /**
     * Returns the first of alice's server messages in "sent-id" with this subject, or null if
     * there is none yet.
     */
    private JsonObject sent(String subject) {
        for (JsonObject m : harness.server.items("alice@outlook.com", "messages")) {
            if ("sent-id".equals(m.get("ParentFolderId").getAsString()) && subject.equals(m.get("Subject").getAsString())) {
                return m;
            }
        }
        return null;
    }
}
