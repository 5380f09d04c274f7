/*
 * Robolectric tests of the settings screen. setUp empties the job store and the preferences, then
 * saves one Outlook account through AccountManager2, so the screen has exactly one account to
 * list. Each test opens SettingActivity through open(), which records the controller; tearDown
 * then takes every opened screen through pause, stop and destroy before deleting the account
 * again. The switch test flips two check boxes, drains the main looper and reads the stored
 * booleans. It then opens a second screen to see the same state read back from PreferenceStore.
 */
package com.galtavel.app.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtavel.app.JobHarness;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.TokenItem;
import com.galtavel.app.data.model.vo.OutlookProfileVO;
import com.galtavel.app.data.model.vo.TokenVO;
import com.google.gson.Gson;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.format.AccountManager2;
import app.prefs.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings hub lists the signed-in accounts, and a switch flipped there is kept in
 * PreferenceStore and shown again when the screen is opened anew.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingSwitchTest {

    /**
     * Holds every controller open() builds, in order, so tearDown also closes the extra screen a
     * test opens.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // Both stores are emptied first, so values left by earlier tests in the same JVM cannot
        // change the defaults the assertions expect.
        JobHarness.emptyStore();
        PreferenceStore.clear();
        // a notification sound chosen before (the test device has no system ringtone to look up)
        PreferenceStore.putString("key_ringtone_name", "Chime");
        // the account as the Outlook sign-in stores it, with its token and profile
        Gson gson = new Gson();
        TokenItem token = new TokenItem(gson.fromJson("{\"access_token\":\"at\",\"token_type\":\"Bearer\",\"refresh_token\":\"rt\"}", TokenVO.class),
                AccountType.OUTLOOK, "ann@example.com");
        OutlookProfileVO profile = gson.fromJson("{\"Id\":\"account-1\",\"EmailAddress\":\"ann@example.com\",\"DisplayName\":\"Ann\"}", OutlookProfileVO.class);
        // The profile id "account-1" is the id tearDown deletes; changing one without the other
        // leaves the account stored for later tests.
        AccountManager2.saveAccount(new AccountItem(token, profile, null, "", null));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        AccountManager2.deleteAccount("account-1");
    }

    private SettingActivity open() {
        // setup() drives the activity through create, start, resume and visible, so its views are
        // bound before the test looks them up.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        controllers.add(controller);
        return controller.get();
    }

    @Test
    public void accountsAreListedWithTheAddEntry() {
        SettingActivity settings = open();
        LinearLayout accounts = settings.findViewById(R.id.accountLayout);
        // one row per account plus the trailing "add account" row
        assertEquals(2, accounts.getChildCount());
    }

    @Test
    public void switchIsKeptInPreferenceStore() {
        SettingActivity settings = open();
        CheckBox unreadIcon = settings.findViewById(R.id.cbShowUnreadIcon);
        CheckBox autoBcc = settings.findViewById(R.id.cbEnableAutoBCC);
        // With cleared preferences these are the defaults the screen shows: unread icon on and
        // auto BCC off.
        assertTrue(unreadIcon.isChecked());
        assertFalse(autoBcc.isChecked());

        unreadIcon.performClick();
        autoBcc.performClick();
        // Runs whatever the clicks posted to the main looper before the store is read. Each
        // getBoolean default is the opposite of the expected value, so a key that was never
        // written fails the assertion.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceStore.getBoolean("key_show_unread_icon", true));
        assertTrue(PreferenceStore.getBoolean("key_enable_auto_bcc", false));

        // A fresh screen must take the switches from PreferenceStore, since nothing of the first
        // screen's views carries over.
        SettingActivity again = open();
        assertFalse(((CheckBox) again.findViewById(R.id.cbShowUnreadIcon)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cbEnableAutoBCC)).isChecked());
    }
}
