/*
 * Locks the app behind a four-digit passcode screen: each keypad button feeds enterDigit, which
 * fills the next empty dot, records the digit in passcodeDigits and, once all four are set,
 * compares the SHA-1 hex of the digits with the hash stored under "key_code". A match, or a
 * fingerprint success when the fingerprint setting was on at creation, clears the passcode flag
 * and closes the screen; a mismatch vibrates and wipes the entry. The dot images double as state
 * through their view tags, so resetPointViews must run in onCreate before any digit or delete is
 * handled. The forgot button hands off to the presenter, and the confirm dialog removes the
 * accounts and restarts onboarding.
 */
package com.galtavel.app.module.setting.passcode.unlock;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ProfileItem;
import com.galtavel.app.module.login.onboarding.OnBoardingActivity;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.prefs.PreferenceStore;
import app.ui.passcode.unlock.UnlockPassCodeComponentImpl;
import app.ui.passcode.unlock.UnlockModule;
import app.ui.passcode.unlock.UnlockPresenter;
import app.ui.passcode.unlock.UnlockView;
import app.format.AccountManager2;
import app.constants.PreferenceKeys;

import app.fingerprint.auth.FingerprintCallback;
import app.fingerprint.auth.FingerprintHelper;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UnLockPassCodeActivity extends BaseActivity<UnlockPresenter> implements UnlockView<UnlockPresenter>,
        FingerprintCallback {

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.et_passcode_1)
    public ImageView etPassCode1;
    @BindView(R.id.et_passcode_2)
    public ImageView etPassCode2;
    @BindView(R.id.et_passcode_3)
    public ImageView etPassCode3;
    @BindView(R.id.et_passcode_4)
    public ImageView etPassCode4;

    /**
     * Created only in onCreate when the fingerprint setting is on and stays null otherwise, which
     * is why onResume and onPause check it before use.
     */
    public FingerprintHelper fingerprintHelper;

    /**
     * One string per dot, left to right; an empty string marks an unfilled slot, and the four are
     * concatenated in order before hashing.
     */
    public String[] passcodeDigits = new String[]{"", "", "", ""};

    /**
     * These drawable ids are also stored as each dot's tag, so a tag equal to passcodePointView
     * means the slot is empty and passcodePointViewChecked means it is filled.
     */
    public int passcodePointView = R.drawable.passcode_point;
    public int passcodePointViewChecked = R.drawable.passcode_point_checked;

    // Hex form of the SHA-1 digest, compared against the stored passcode hash
    public static String sha1(String input) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
        mDigest.reset();
        byte[] result = mDigest.digest(input.getBytes("utf-8"));
        // Signum 1 makes the digest read as positive; BigInteger prints no leading zeros, so a
        // digest whose first hex digit is zero yields fewer than 40 characters, and the stored
        // value matches only if it was produced the same way.
        return new BigInteger(1, result).toString(16);
    }

    public static void launch(BaseActivity activity) {
        activity.launchActivity(UnLockPassCodeActivity.class);
    }

    /**
     * Builds the injection component with this activity as the view, filling the presenter field
     * that onForgotPassWord later calls.
     */
    @Override
    public void onContentViewBound() {

        UnlockPassCodeComponentImpl.builder()
                .appComponent(getAppComponent())
                .unlockModule(new UnlockModule(this))
                .build()
                .inject(this);
    }

    @Override
    public void onFingerprintStarted() {
    }

    @Override
    public void onFingerprintCancelled() {
    }

    @Override
    public void onFingerprintError(int errMsgId, String errString) {
    }

    /**
     * Unlocks exactly as a correct passcode does: clears the flag under getPassCodeKey() and
     * closes the screen.
     */
    @Override
    public void onFingerprintSucceeded(FingerprintManager.CryptoObject cryptoObject) {
        PreferenceStore.putBoolean(PreferenceKeys.getPassCodeKey(), false);
        finish();
    }

    @Override
    public void onFingerprintFailed() {
    }

    /**
     * Fills only the first dot whose tag is still the empty drawable; if all four are already
     * filled, no slot changes. The tag casts unbox, so a null tag would throw, which is why
     * onCreate resets the dots first. Example: pressing 1, 2, 3, 4 fills slots 0 through 3, and
     * the fourth press hashes "1234".
     */
    public final void enterDigit(int digit) {
        String digitString = String.valueOf(digit);
        if ((Integer) etPassCode1.getTag() == passcodePointView) {
            etPassCode1.setImageResource(passcodePointViewChecked);
            etPassCode1.setTag(passcodePointViewChecked);
            passcodeDigits[0] = digitString;
        } else if ((Integer) etPassCode2.getTag() == passcodePointView) {
            etPassCode2.setImageResource(passcodePointViewChecked);
            etPassCode2.setTag(passcodePointViewChecked);
            passcodeDigits[1] = digitString;
        } else if ((Integer) etPassCode3.getTag() == passcodePointView) {
            etPassCode3.setImageResource(passcodePointViewChecked);
            etPassCode3.setTag(passcodePointViewChecked);
            passcodeDigits[2] = digitString;
        } else if ((Integer) etPassCode4.getTag() == passcodePointView) {
            etPassCode4.setImageResource(passcodePointViewChecked);
            etPassCode4.setTag(passcodePointViewChecked);
            passcodeDigits[3] = digitString;
        }
        // handle when passcode entered > if right quit else error
        {
            try {
                String passcodeString = PreferenceStore.getString("key_code", "");
                // The hash is computed on every press, but it is only compared once all four slots
                // hold a digit.
                String passcodeEntered = sha1(passcodeDigits[0] + passcodeDigits[1] + passcodeDigits[2] + passcodeDigits[3]);
                boolean passcodeComplete = !(passcodeDigits[0].equals("") || passcodeDigits[1].equals("")
                        || passcodeDigits[2].equals("") || passcodeDigits[3].equals(""));

                // Partial entries fall through with no effect; a wrong complete entry vibrates,
                // resets every dot and replaces the digit array, so the next press starts again at
                // slot 0.
                if (passcodeComplete) {
                    if (passcodeString.equals(passcodeEntered)) {
                        PreferenceStore.putBoolean(PreferenceKeys.getPassCodeKey(), false);
                        finish();
                    } else {
                        vibrate2();
                        resetPointViews();
                        clearDigits();
                    }
                }
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                // Both exceptions are only logged, so the entry stays as typed and no unlock
                // happens.
                e.printStackTrace();
            }
        }
    }

    public final void resetPointViews() {
        etPassCode1.setImageResource(passcodePointView);
        etPassCode1.setTag(passcodePointView);
        etPassCode2.setImageResource(passcodePointView);
        etPassCode2.setTag(passcodePointView);
        etPassCode3.setImageResource(passcodePointView);
        etPassCode3.setTag(passcodePointView);
        etPassCode4.setImageResource(passcodePointView);
        etPassCode4.setTag(passcodePointView);
    }

    public final void clearDigits() {
        passcodeDigits = new String[]{"", "", "", ""};
    }

    public final void vibrate2() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 500 milliseconds as the wrong-passcode signal.
        v.vibrate(500);
    }

    /**
     * After the default back handling, moveTaskToBack(true) sends the whole task to the
     * background.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        moveTaskToBack(true);
    }

    @OnClick(R.id.btn_passcode_0)
    public void onClickPassCode0(View view) {
        enterDigit(0);
    }

    @OnClick(R.id.btn_passcode_1)
    public void onClickPassCode1(View view) {
        enterDigit(1);
    }

    @OnClick(R.id.btn_passcode_2)
    public void onClickPassCode2(View view) {
        enterDigit(2);
    }

    @OnClick(R.id.btn_passcode_3)
    public void onClickPassCode3(View view) {
        enterDigit(3);
    }

    @OnClick(R.id.btn_passcode_4)
    public void onClickPassCode4(View view) {
        enterDigit(4);
    }

    @OnClick(R.id.btn_passcode_5)
    public void onClickPassCode5(View view) {
        enterDigit(5);
    }

    @OnClick(R.id.btn_passcode_6)
    public void onClickPassCode6(View view) {
        enterDigit(6);
    }

    @OnClick(R.id.btn_passcode_7)
    public void onClickPassCode7(View view) {
        enterDigit(7);
    }

    @OnClick(R.id.btn_passcode_8)
    public void onClickPassCode8(View view) {
        enterDigit(8);
    }

    @OnClick(R.id.btn_passcode_9)
    public void onClickPassCode9(View view) {
        enterDigit(9);
    }

    @OnClick(R.id.btn_passcode_delete)
    public void onClickPassCodeDelete(View view) {
        // Clears the last filled dot, scanning back from the fourth; when none of dots two to four
        // is filled, the else branch clears the first, which changes nothing if it is already
        // empty.
        if ((Integer) etPassCode4.getTag() == passcodePointViewChecked) {
            etPassCode4.setImageResource(passcodePointView);
            etPassCode4.setTag(passcodePointView);
            passcodeDigits[3] = "";
        } else if ((Integer) etPassCode3.getTag() == passcodePointViewChecked) {
            etPassCode3.setImageResource(passcodePointView);
            etPassCode3.setTag(passcodePointView);
            passcodeDigits[2] = "";
        } else if ((Integer) etPassCode2.getTag() == passcodePointViewChecked) {
            etPassCode2.setImageResource(passcodePointView);
            etPassCode2.setTag(passcodePointView);
            passcodeDigits[1] = "";
        } else {
            etPassCode1.setImageResource(passcodePointView);
            etPassCode1.setTag(passcodePointView);
            passcodeDigits[0] = "";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode_unlock);
        GlobalUtils.logAnalyticsEvent(this, "Passcode_enter");
        resetPointViews();
        // The fingerprint preference is read only here, so changing it while this screen is open
        // has no effect until the activity is created again.
        if (PreferenceStore.getBoolean("setting_use_fingerprint", false)) {
            tvTitle.setText(R.string.passcode_enter_passcode_or_fingerprint);
            fingerprintHelper = FingerprintHelper.create(this, this);
        } else {
            tvTitle.setText(R.string.passcode_enter_passcode);
        }
    }

    @OnClick(R.id.btnForgotPassWord)
    public void onForgotPassWord(View view) {
        presenter.onConfirmClick(view);
    }

    /**
     * Choosing yes deletes every account in the current profile, if there is one, then logs out
     * and opens onboarding; cancel only dismisses the dialog.
     */
    @Override
    public void showPopupConfirm(View v) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.message_forgot_passcode)
                .setPositiveButton(R.string.text_yes, (dialog, whichButton) -> {
                    ProfileItem profile = AccountManager2.getProfile();
                    if (profile != null) {
                        for (AccountItem accountItem : profile.getAccounts()) {
                            AccountManager2.deleteAccount(accountItem.getId());
                        }
                    }
                    AccountManager2.logout(this);
                    OnBoardingActivity.startOnBoarding(this);
                })
                .setNegativeButton(R.string.text_cancel, null)
                .show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button routes through onBackPressed, so it backgrounds the task the
        // same way.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Listening is paired with the resumed state: started in onResume and stopped here, and only
     * when a helper was created.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (fingerprintHelper != null) {
            fingerprintHelper.stopListening();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fingerprintHelper != null) {
            fingerprintHelper.startListening();
        }
    }

}
