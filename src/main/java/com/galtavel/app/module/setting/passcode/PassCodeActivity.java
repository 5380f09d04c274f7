/*
 * Collects a four-digit passcode on an on-screen keypad and runs a small mode machine that either
 * clears the stored passcode flag or sets a new passcode after confirmation. The launching intent
 * picks the starting mode. Each key press fills the next dot and digit slot, and once all four are
 * set inputDigit hashes them with SHA-1 and compares the result with the stored or pending hash. A
 * mismatch vibrates and resets the dots, title and digits, and a move to the next mode does the
 * same reset under a new title. When the fingerprint setting is on, a recognised fingerprint can
 * stand in for the current passcode in two of the modes.
 */
package com.galtavel.app.module.setting.passcode;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import app.module.setting.passcode.DaggerPassCodeComponent;
import app.module.setting.passcode.PassCodeModule;
import app.module.setting.passcode.PassCodePresenter;
import app.module.setting.passcode.PassCodeView;
import app.prefs.PreferenceStore;
import app.format.ThemeUtils;
import app.constants.PreferenceKeys;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import com.multidots.fingerprintauth.FingerPrintAuthCallback;
import com.multidots.fingerprintauth.FingerPrintAuthHelper;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PassCodeActivity extends BaseActivity<PassCodePresenter> implements PassCodeView<PassCodePresenter>,
        FingerPrintAuthCallback {

    /**
     * Mode codes are read from the "extras_mode" intent extra; the mode decides the title in
     * resetDotsAndTitle, what a completed entry does in inputDigit, and how back behaves.
     */
    public static final int MODE_CHANGE = 1110;
    public static final int MODE_ENTER_PASSCODE = 1111;
    public static final int MODE_NEW_PASSCODE = 1112;
    public static final int MODE_CONFIRM_NEW_PASSCODE = 1113;

    @BindView(com.mopub.mobileads.facebookaudiencenetwork.R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.tv_title) public TextView tvTitle;
    @BindView(R.id.et_passcode_1) public ImageView etPassCode1;
    @BindView(R.id.et_passcode_2) public ImageView etPassCode2;
    @BindView(R.id.et_passcode_3) public ImageView etPassCode3;
    @BindView(R.id.et_passcode_4) public ImageView etPassCode4;

    public FingerPrintAuthHelper fingerprintHelper;

    /**
     * Current step of the flow: it moves from ENTER_PASSCODE to NEW_PASSCODE and from NEW_PASSCODE
     * to CONFIRM_NEW_PASSCODE, and every key press reads it.
     */
    public int mode;
    /**
     * SHA-1 hex of the first new passcode, set in NEW_PASSCODE and compared with the second entry
     * in CONFIRM_NEW_PASSCODE; it stays null until NEW_PASSCODE has taken a full entry.
     */
    public String pendingHash;
    /**
     * One slot per dot; an empty string marks a slot not yet entered, and the four are joined in
     * order before hashing.
     */
    public String[] digits = new String[] {"", "", "", ""};

    /**
     * Starts this screen through BaseActivity so its result comes back to the caller under
     * requestCode; extras should carry the starting mode under "extras_mode".
     */
    public static void launchForResult(BaseActivity context, Bundle extras, int requestCode) {
        context.launchActivityWithBundleForResult(PassCodeActivity.class, extras, requestCode);
    }

    /**
     * Hashes the UTF-8 bytes of text and prints the digest as unsigned base-16. BigInteger drops
     * leading zero digits, so a digest that starts with byte 0x0a yields 39 characters instead of
     * 40. Stored and entered hashes both come from this method, so comparisons stay consistent.
     */
    public static String sha1Hex(String text) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.reset();
        byte[] buffer = text.getBytes("UTF-8");
        md.update(buffer);
        return new BigInteger(1, md.digest()).toString(16);
    }

    // Builds the injection component and injects this activity
    @Override public void onContentViewBound() {
        DaggerPassCodeComponent.builder()
                .appComponent(getAppComponent())
                .passCodeModule(new PassCodeModule(this))
                .build().inject(this);
    }

    @Override public void onBelowMarshmallow() {

    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {

    }

    /**
     * A recognised fingerprint replaces typing the current passcode: in ENTER_PASSCODE it advances
     * to NEW_PASSCODE on a fresh screen, and in CHANGE it clears the passcode flag and closes
     * without setting a result; other modes ignore it.
     */
    @Override public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        if (mode == MODE_ENTER_PASSCODE) {
            mode = MODE_NEW_PASSCODE;
            resetDotsAndTitle();
            clearDigits();
        } else if (mode == MODE_CHANGE) {
            PreferenceStore.putBoolean(PreferenceKeys.getPassCodeKey(), false);
            finish();
        }
    }

    @Override public void onNoFingerPrintHardwareFound() {

    }

    @Override public void onNoFingerPrintRegistered() {

    }

    /**
     * Fills the leftmost hidden dot, so the visible dots always form a prefix; if all four are
     * already visible the digit is dropped. Example: after 1, 2, 3 the slots hold "1","2","3","",
     * and the fourth press fills slot 3 and makes validInput true.
     */
    public final void inputDigit(int number) {
        String s = String.valueOf(number);
        if (etPassCode1.getVisibility() == View.INVISIBLE) {
            etPassCode1.setVisibility(View.VISIBLE);
            digits[0] = s;
        } else if (etPassCode2.getVisibility() == View.INVISIBLE) {
            etPassCode2.setVisibility(View.VISIBLE);
            digits[1] = s;
        } else if (etPassCode3.getVisibility() == View.INVISIBLE) {
            etPassCode3.setVisibility(View.VISIBLE);
            digits[2] = s;
        } else if (etPassCode4.getVisibility() == View.INVISIBLE) {
            etPassCode4.setVisibility(View.VISIBLE);
            digits[3] = s;
        }

        String savedPassCode;
        try {
            // The hash is computed on every press, but each mode acts only once all four slots are
            // non-empty; a first press of 5 hashes "5" and does nothing more.
            savedPassCode = PreferenceStore.getString("key_code", "");
            String enteredHash = sha1Hex(digits[0] + digits[1] + digits[2] + digits[3]);
            boolean validInput = !digits[0].equals("") && !digits[1].equals("") && !digits[2].equals("") && !digits[3].equals("");
            switch (mode) {
                // A match clears the passcode flag and closes; a mismatch vibrates and restarts
                // entry in the same mode.
                case MODE_CHANGE:
                    if (validInput) {
                        if (savedPassCode.equals(enteredHash)) {
                            PreferenceStore.putBoolean(PreferenceKeys.getPassCodeKey(), false);
                            finish();
                        } else {
                            vibrateError();
                            resetDotsAndTitle();
                            clearDigits();
                        }
                    }
                    break;
                // Both outcomes restart entry. Only a match advances to NEW_PASSCODE, and
                // resetDotsAndTitle runs after the mode change so the title shows the new step.
                case MODE_ENTER_PASSCODE:
                    if (validInput) {
                        if (savedPassCode.equals(enteredHash)) {
                            mode = MODE_NEW_PASSCODE;
                        } else {
                            vibrateError();
                        }
                        resetDotsAndTitle();
                        clearDigits();
                    }
                    break;
                // Nothing is checked here: the first entry is kept as pendingHash and the user is
                // asked to type it again.
                case MODE_NEW_PASSCODE:
                    if (validInput) {
                        pendingHash = enteredHash;
                        mode = MODE_CONFIRM_NEW_PASSCODE;
                        resetDotsAndTitle();
                        clearDigits();
                    }
                    break;
                // Only a matching second entry saves the hash and the has-passcode flag and
                // returns RESULT_OK. A mismatch keeps pendingHash and CONFIRM mode, so the user
                // retries the confirmation, not the first entry.
                case MODE_CONFIRM_NEW_PASSCODE:
                    if (validInput) {
                        if (pendingHash.equals(enteredHash)) {
                            PreferenceStore.putString("key_code", enteredHash);
                            PreferenceStore.putBoolean("key_has_pass_code", true);
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            vibrateError();
                            resetDotsAndTitle();
                            clearDigits();
                        }
                    }
                    break;
            }
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows the Up arrow; its clicks reach onOptionsItemSelected as android.R.id.home and are
     * routed to onBackPressed.
     */
    public final void initToolbar() {
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            ThemeUtils.styleToolbar(toolbar, true);
        }
    }

    /**
     * Must run before resetDotsAndTitle, which picks the title from mode; a missing key gives 0,
     * which matches none of the four modes.
     */
    public final void readMode() {
        mode = getIntent().getExtras().getInt("extras_mode");
    }

    /**
     * Hides all four dots and sets the title for the current mode; it leaves digits alone, so
     * callers pair it with clearDigits.
     */
    public final void resetDotsAndTitle() {
        etPassCode1.setVisibility(View.INVISIBLE);
        etPassCode2.setVisibility(View.INVISIBLE);
        etPassCode3.setVisibility(View.INVISIBLE);
        etPassCode4.setVisibility(View.INVISIBLE);
        switch (mode) {
            case MODE_CHANGE:
                tvTitle.setText(R.string.passcode_enter_passcode);
                break;
            case MODE_ENTER_PASSCODE:
                tvTitle.setText(R.string.passcode_enter_current);
                break;
            case MODE_NEW_PASSCODE:
                tvTitle.setText(R.string.passcode_enter_new);
                break;
            case MODE_CONFIRM_NEW_PASSCODE:
                tvTitle.setText(R.string.passcode_confirm_new);
                break;
        }
    }

    /**
     * Replaces the array with four empty strings, which makes validInput false again.
     */
    public final void clearDigits() {
        digits = new String[] {"", "", "", ""};
    }

    /**
     * Vibrates for 500 milliseconds to signal a wrong or mismatched entry.
     */
    public final void vibrateError() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
    }

    /**
     * In CHANGE mode back sends the whole task to the background instead of leaving this screen,
     * so the caller gets no result; the other three modes return RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        switch (mode) {
            case MODE_CHANGE:
                moveTaskToBack(true);
                break;
            case MODE_ENTER_PASSCODE:
            case MODE_NEW_PASSCODE:
            case MODE_CONFIRM_NEW_PASSCODE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * Each keypad button passes its own fixed digit to inputDigit; the listeners are attached in
     * PassCodeActivity_ViewBinding.
     */
    @OnClick(R.id.btn_passcode_0) public void onClickPassCode0(View btn) {
        inputDigit(0);
    }

    @OnClick(R.id.btn_passcode_1) public void onClickPassCode1(View btn) {
        inputDigit(1);
    }

    @OnClick(R.id.btn_passcode_2) public void onClickPassCode2(View btn) {
        inputDigit(2);
    }

    @OnClick(R.id.btn_passcode_3) public void onClickPassCode3(View btn) {
        inputDigit(3);
    }

    @OnClick(R.id.btn_passcode_4) public void onClickPassCode4(View btn) {
        inputDigit(4);
    }

    @OnClick(R.id.btn_passcode_5) public void onClickPassCode5(View btn) {
        inputDigit(5);
    }

    @OnClick(R.id.btn_passcode_6) public void onClickPassCode6(View btn) {
        inputDigit(6);
    }

    @OnClick(R.id.btn_passcode_7) public void onClickPassCode7(View btn) {
        inputDigit(7);
    }

    @OnClick(R.id.btn_passcode_8) public void onClickPassCode8(View btn) {
        inputDigit(8);
    }

    @OnClick(R.id.btn_passcode_9) public void onClickPassCode9(View btn) {
        inputDigit(9);
    }

    /**
     * Hides the rightmost visible dot and empties its slot, relying on the visible dots forming a
     * prefix; with no dot visible, the last branch only clears slot 0 again.
     */
    @OnClick(R.id.btn_passcode_delete) public void onClickPassCodeDelete(View view) {
        if (etPassCode4.getVisibility() == View.VISIBLE) {
            etPassCode4.setVisibility(View.INVISIBLE);
            digits[3] = "";
        } else if (etPassCode3.getVisibility() == View.VISIBLE) {
            etPassCode3.setVisibility(View.INVISIBLE);
            digits[2] = "";
        } else if (etPassCode2.getVisibility() == View.VISIBLE) {
            etPassCode2.setVisibility(View.INVISIBLE);
            digits[1] = "";
        } else {
            etPassCode1.setVisibility(View.INVISIBLE);
            digits[0] = "";
        }
    }

    /**
     * Order matters here: the layout is set before any view is touched, and readMode runs before
     * resetDotsAndTitle. The fingerprint helper exists only when the user setting is on, which is
     * why onPause and onResume check it for null.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);
        readMode();
        initToolbar();
        resetDotsAndTitle();

        if (PreferenceStore.getBoolean("setting_use_fingerprint", false)) {
            fingerprintHelper = FingerPrintAuthHelper.getHelper(this, this);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: // Click Back button on action bar
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Stops scanning while the screen is not in the foreground; startAuth in onResume starts it
     * again.
     */
    @Override public void onPause() {
        super.onPause();
        if (fingerprintHelper != null) {
            fingerprintHelper.stopAuth();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fingerprintHelper != null) {
            fingerprintHelper.startAuth();
        }
    }
}
