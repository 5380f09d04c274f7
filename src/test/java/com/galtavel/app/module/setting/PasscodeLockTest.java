/*
 * Checks the passcode lock end to end under Robolectric by clicking the digit buttons of the
 * passcode screens and reading `PreferenceStore` afterwards. The first test sets a code in "new"
 * mode, including a refused confirmation. It then arms the lock key and starts
 * `OpenSourceActivity`, which must hand off to `UnLockPassCodeActivity`; there a wrong code keeps
 * the lock and the right one clears it. The second test arms the same key with no passcode stored
 * and expects no hand-off. The preference store is cleared before each test, and every activity
 * started is torn down after it.
 */
package com.galtavel.app.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galtavel.app.JobHarness;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galtavel.app.module.setting.opensource.OpenSourceActivity;
import com.galtavel.app.module.setting.passcode.PassCodeActivity;
import com.galtavel.app.module.setting.passcode.unlock.UnLockPassCodeActivity;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.constants.PreferenceKeys;
import app.prefs.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * A passcode set from the settings is asked for when the app comes back, and a wrong code is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PasscodeLockTest {

    /**
     * Every activity built through start is recorded here so tearDown can run each one through the
     * end of its lifecycle, in start order.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // Emptied before every test so a passcode or lock flag saved by one test cannot leak into
        // the next; noLockScreenWhileThePasscodeIsOff relies on the passcode flags being absent.
        JobHarness.emptyStore();
        PreferenceStore.clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Builds the activity, drives it to resumed with setup(), and returns the live instance; the
     * intent may be null, as for OpenSourceActivity.
     */
    private <T extends Activity> T start(Class<T> clazz, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static void type(Activity activity, int... digits) {
        // Indexed by digit, so type(a, 1, 2, 3, 4) clicks btn_passcode_1 to btn_passcode_4 in that
        // order; a digit outside 0 to 9 throws ArrayIndexOutOfBoundsException.
        int[] buttons = {R.id.btn_passcode_0, R.id.btn_passcode_1, R.id.btn_passcode_2, R.id.btn_passcode_3,
                R.id.btn_passcode_4, R.id.btn_passcode_5, R.id.btn_passcode_6, R.id.btn_passcode_7,
                R.id.btn_passcode_8, R.id.btn_passcode_9};
        for (int digit : digits) {
            activity.findViewById(buttons[digit]).performClick();
            // Butter Knife's click debouncing re-arms on the next main-thread turn.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void passcodeSetInSettingsIsAskedForWhenTheAppComesBack() {
        // Settings: turning the lock on with no passcode opens the passcode screen in "new" mode.
        Intent setup = new Intent(RuntimeEnvironment.getApplication(), PassCodeActivity.class)
                .putExtra("extras_mode", PassCodeActivity.MODE_NEW_PASSCODE);
        PassCodeActivity passCode = start(PassCodeActivity.class, setup);
        type(passCode, 1, 2, 3, 4);
        // Four digits only fill the first entry, so the screen stays open waiting for the
        // confirmation.
        assertFalse(passCode.isFinishing());
        // A different confirmation is refused.
        type(passCode, 4, 3, 2, 1);
        assertFalse(passCode.isFinishing());
        // After the refused confirmation the code is entered afresh and then confirmed, which is
        // why 1234 is typed twice.
        type(passCode, 1, 2, 3, 4);
        type(passCode, 1, 2, 3, 4);
        assertTrue(passCode.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(passCode).getResultCode());
        assertTrue(PreferenceStore.getBoolean("key_has_pass_code", false));
        // Turned on directly, standing for the settings switch that follows a successful setup.
        PreferenceStore.putBoolean("setting_use_passcode_lock", true);

        // The app is started again (the splash screen arms the lock) and a screen comes back.
        PreferenceStore.putBoolean(PreferenceKeys.getPassCodeKey(), true);
        // Started with the lock key just armed above; resuming it must start the unlock screen
        // instead of showing its own content.
        OpenSourceActivity screen = start(OpenSourceActivity.class, null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(UnLockPassCodeActivity.class.getName(), next.getComponent().getClassName());

        // Started with the captured intent so the unlock screen gets whatever the hand-off put in
        // it.
        UnLockPassCodeActivity unlock = start(UnLockPassCodeActivity.class, next);
        type(unlock, 9, 9, 9, 9);
        assertFalse("a wrong code is refused", unlock.isFinishing());
        // The armed key survives a wrong code, so the lock would still be asked for on the next
        // return.
        assertTrue(PreferenceStore.getBoolean(PreferenceKeys.getPassCodeKey(), false));
        type(unlock, 1, 2, 3, 4);
        assertTrue(unlock.isFinishing());
        // A correct code both finishes the unlock screen and disarms the key.
        assertFalse(PreferenceStore.getBoolean(PreferenceKeys.getPassCodeKey(), false));
    }

    @Test
    public void noLockScreenWhileThePasscodeIsOff() {
        // Armed as in the first test, but no passcode was ever saved because setUp cleared the
        // store.
        PreferenceStore.putBoolean(PreferenceKeys.getPassCodeKey(), true);
        OpenSourceActivity screen = start(OpenSourceActivity.class, null);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
