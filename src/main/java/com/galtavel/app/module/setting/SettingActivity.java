/*
 * Runs the settings screen as the view half of a presenter pair. Taps reach the injected presenter
 * through ButterKnife handlers, and the presenter calls back into this class either to refresh a
 * summary label or to open a popup dialog. Each dialog reports back through ActionResultListener
 * with an integer key that onDialogPositive routes to a save and a label refresh. Many choices are
 * read and written straight through PreferenceStore. Back and home go through presenter.applyMode,
 * which ends in showMode or setDefaultOption, and child screens started for a result are handled
 * in onActivityResult.
 */
package com.galtavel.app.module.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.galtavel.app.adapter.CalendarSelectorAdapter;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ActionResultItem;
import com.galtavel.app.data.model.item.CalendarItem;
import com.galtavel.app.data.model.item.ProfileItem;
import com.galtavel.app.module.composing.ComposingActivity;
import com.galtavel.app.module.login.accountsetting.AccountSettingActivity;
import com.galtavel.app.module.login.chooselogin.ChooseLoginActivity;
import com.galtavel.app.module.login.onboarding.OnBoardingActivity;
import com.galtavel.app.module.setting.account.AccountDetailActivity;
import com.galtavel.app.module.setting.opensource.OpenSourceActivity;
import com.galtavel.app.module.setting.passcode.PassCodeActivity;
import com.galtavel.app.module.setting.reminderevent.ReminderEventActivity;
import com.galtavel.app.module.setting.webview.WebViewActivity;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.prefs.PreferenceStore;
import app.ui.callback.ActionResultListener;
import app.setting.presenter.SettingComponent;
import app.setting.presenter.SettingModule;
import app.setting.presenter.SettingPresenter;
import app.setting.presenter.SettingView;
import app.format.AccountManager2;
import app.format.DayViewUtils;
import app.format.DisplayUtils;
import app.format.FileUtils;
import app.format.ThemeUtils;
import app.constants.ReminderOption;
import app.ringtone.picker.RingtonePickerDialog;
import app.ringtone.picker.RingtoneUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays three roles: the SettingView that the presenter drives, the ActionResultListener that
 * every popup built here reports to, and the plain check listener for cbLock. That listener is
 * attached by hand, not through an annotation, so showPasscodeState can detach it.
 */
public class SettingActivity extends BaseActivity<SettingPresenter> implements SettingView<SettingPresenter>, ActionResultListener<Object, ActionResultItem>, CompoundButton.OnCheckedChangeListener {

    /**
     * Request codes for child activities started for a result. onActivityResult handles each one
     * except REQ_CREATE_PROFILE, which only goes to AccountSettingActivity and so falls through to
     * the superclass.
     */
    private static final int REQ_CREATE_PROFILE = 1003;
    private static final int REQ_CREATE_ACCOUNT = 2001;
    private static final int REQ_REDIRECT_SIGIN_IN = 2002;
    private static final int REQ_CONFIG_PASSCODE = 2005;
    private static final int REQ_COMPOSING = 2004;
    private static final int REQ_EXTERNAL_EXPORT = 2006;
    private static final int REQ_PASSCODE = 2003;

    /**
     * Values stored under "key_default_sort". SORT_DATE is the default both when reading the label
     * and when marking the current choice in the sort dialog.
     */
    private static final int SORT_DATE = 800;
    private static final int SORT_SENDER_NAME = 801;
    private static final int SORT_SIZE = 802;
    private static final int SORT_SUBJECT = 803;
    /**
     * Bundle key for the vertical scroll offset of nsvSetting. It is written in
     * onSaveInstanceState and read back in onCreate, so a recreate (theme or font change) keeps
     * the user's place.
     */
    private static final String KEY_SCROLL_Y = "key_scroll_y";

    /**
     * Views injected by ButterKnife bindings. ButterKnife cannot set private fields, so these are
     * public.
     */
    @BindView(R.id.accountLayout)
    public LinearLayout accountLayout;
    /**
     * Bound to the do-not-disturb row, not a checkbox. setNotificationEnabled shows and hides it
     * together with the other notification rows.
     */
    @BindView(R.id.rlDoNotDisturb)
    public LinearLayout cbDoNotDisturb;

    @BindView(R.id.tv_day_mode)
    public TextView tvDayMode;
    @BindView(R.id.tv_night_mode)
    public TextView tvNightMode;

    @BindView(R.id.cbFingerprint)
    public CheckBox cbFingerprint;

    @BindView(R.id.txtVersionCode)
    public TextView txtVersion;

    @BindView(R.id.cbNotification)
    public CheckBox cbNotification;

    @BindView(R.id.txtAccountNotify)
    public TextView txtAccountNotify;

    @BindView(R.id.txtAvatarOption)
    public TextView txtAvatarOption;

    @BindView(R.id.txtDefaultStartDay)
    public TextView txtDefaultStartDay;

    @BindView(R.id.txtDefaultView)
    public TextView txtDefaultView;

    @BindView(R.id.txtFontSize)
    public TextView txtFontSize;

    /**
     * Scroll container of the whole settings page; its offset is saved and restored across
     * recreation.
     */
    @BindView(R.id.nsv_setting)
    public NestedScrollView nsvSetting;

    @BindView(R.id.cbEnableAutoBCC)
    public CheckBox cbEnableAutoBCC;

    @BindView(R.id.cbShowUnreadIcon)
    public CheckBox cbShowUnreadIcon;

    @BindView(R.id.cbShowFocusedOther)
    public CheckBox cbShowFocusedOther;

    @BindView(R.id.cbLock)
    public CheckBox cbLock;

    @BindView(R.id.txtDefaultSort)
    public TextView txtDefaultSort;

    @BindView(R.id.fingerPrintLayout)
    public View fingerPrintLayout;

    @BindView(R.id.txtDoNotDisturb)
    public TextView txtDoNotDisturb;

    @BindView(R.id.txtDefaultRemindCreate)
    public TextView txtDefaultRemindCreate;

    @BindView(R.id.txtDefaultRemindAllDay)
    public TextView txtDefaultRemindAllDay;

    @BindView(R.id.txtDownloadPath)
    public TextView txtDownloadPath;
    @BindView(R.id.cbShowRelatedEmail)
    public CheckBox cbShowRelatedEmail;

    @BindView(R.id.txtSound)
    public TextView txtSound;

    @BindView(R.id.txtSoundTitle)
    public TextView txtSoundTitle;

    @BindView(R.id.txtAlertTypes)
    public TextView txtAlertTypes;

    @BindView(R.id.rlAlertTypes)
    public LinearLayout rlAlertTypes;

    @BindView(R.id.rlAccountNotify)
    public LinearLayout rlAccountNotify;

    @BindView(R.id.llNotifyDescription)
    public LinearLayout llNotifyDescription;

    @BindView(R.id.llFingerprintDescription)
    public LinearLayout llFingerprintDescription;

    @BindView(R.id.txtLockDescription)
    public TextView txtLockDescription;

    @BindView(R.id.llLockDescription)
    public LinearLayout llLockDescription;

    /**
     * Sound row, hidden with the other notification rows when notifications are off.
     */
    @BindView(R.id.rlSound)
    public View rlSound;

    /**
     * Container for the passcode-related options; showPasscodeState shows it only while the lock
     * is on.
     */
    @BindView(R.id.lnLockLayout)
    public View lnLockLayout;

    @BindView(R.id.txtStorageUsage)
    public TextView txtStorageUsage;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @Override
    public void onContentViewBound() {
        // Builds the Dagger component with the app component and a SettingModule wrapping this
        // activity, then injects this activity. presenter.refresh in onCreate needs the presenter
        // field filled by this point.
        SettingComponent.builder().appComponent(getAppComponent()).settingModule(new SettingModule(this)).build().inject(this);
    }

    /**
     * Starts this screen through the base activity helper so the caller gets the result set by
     * showMode or setDefaultOption.
     */
    public static void start(BaseActivity activity, int requestCode) {
        activity.launchActivityForResult(SettingActivity.class, requestCode);
    }

    /**
     * Sets up the layout and toolbar, asks the presenter to fill every section, then restores the
     * scroll position and the ringtone label.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        GlobalUtils.logAnalyticsEvent(this, "Settings");
        setSupportActionBar(toolbar);
        setupActionBar();
        // Lets the presenter push the current state into the view methods below, such as
        // showPasscodeState, showCacheSize and showReminder.
        presenter.refresh();
        // Attached after refresh has run; showPasscodeState also swaps it off and on, so state
        // pushed by the presenter never triggers passcode setup.
        cbLock.setOnCheckedChangeListener(this);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_SCROLL_Y)) {
                // The offset comes from onSaveInstanceState; on a fresh start there is no bundle
                // and the page opens at the top.
                nsvSetting.scrollTo(0, savedInstanceState.getInt(KEY_SCROLL_Y));
            }
        }
        // Fills the sound label and, on first use, stores the default ringtone.
        setupRingtoneName();
    }

    /**
     * Returns the message string about needing permission to change the download path.
     */
    @Override
    public int getMessageResId() {
        return R.string.need_grant_permission_to_change_download_path;
    }

    /**
     * Mirrors the notification switch. When it is off, the description is shown and the account,
     * alert-type, do-not-disturb and sound rows are hidden. When it is on, those rows show, but
     * the per-account row stays only if the profile has two or more accounts.
     */
    @Override
    public void setNotificationEnabled(boolean enabled) {
        cbNotification.setChecked(enabled);
        llNotifyDescription.setVisibility(enabled ? View.GONE : View.VISIBLE);
        int visibility = enabled ? View.VISIBLE : View.GONE;
        rlAccountNotify.setVisibility(visibility);
        rlAlertTypes.setVisibility(visibility);
        cbDoNotDisturb.setVisibility(visibility);
        rlSound.setVisibility(visibility);
        // Nothing more to decide when disabled; all dependent rows are already hidden.
        if (!enabled) {
            return;
        }
        ProfileItem profileItem = AccountManager2.getProfile();
        // With no profile or no accounts, the per-account row keeps the VISIBLE state set just
        // above.
        if (profileItem == null) {
            return;
        }
        List<AccountItem> accounts = profileItem.getAccounts();
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        // A single account has nothing to pick between, so the per-account row hides. For example,
        // one account gives GONE and three give VISIBLE.
        if (accounts.size() < 2) {
            rlAccountNotify.setVisibility(View.GONE);
            return;
        }
        rlAccountNotify.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the chosen download location, either from the presenter or from the data string
     * returned for REQ_EXTERNAL_EXPORT.
     */
    @Override
    public void showStoragePath(String path) {
        txtDownloadPath.setText(path);
    }

    /**
     * Every dialog in this class reports cancel here; the only work needed is to close it.
     */
    @Override
    public void onDialogNegative(int key, ActionResultItem data, Object tag, Dialog dialog) {
        dialog.dismiss();
    }

    /**
     * Central callback for the popups in this class, keyed by the number each one passes. 0 is
     * account notify, 1 is alert types, 2 is default sort, 3 is font size, 4 is start of week, 5
     * is default calendar view and 6 is avatar option. 20020 and 20021 are the reminder keys this
     * class hands to presenter.refreshReminder. Every key, known or not, ends with the dialog
     * closed and the presenter marked changed.
     */
    @Override
    public void onDialogPositive(int key, ActionResultItem result, Object tag, Dialog dialog) {
        switch (key) {
            case 0:
                // Account notify flags were just written in that dialog's OK handler, so the "n of
                // m" summary is recounted.
                showAccounts();
                break;
            case 1:
                // Alert types were just written to preferences, so the summary text and the sound
                // row color are rebuilt.
                showDefaults();
                break;
            case 2:
                showGeneralOptions();
                break;
            case 3:
                // Font size was already stored by ThemeUtils, and recreating the activity applies
                // it. The scroll offset survives through onSaveInstanceState.
                recreate();
                break;
            case 4:
                // The start-week dialog sends an Integer day value (1 or 2); the presenter saves
                // it and setSyncDelay turns it into the Sunday or Monday label.
                presenter.saveSyncOption((Integer) result.result);
                setSyncDelay((Integer) result.result);
                break;
            case 5:
                // The event view dialog sends a calendar mode id; the presenter saves it and
                // setSyncInterval maps it to the default-view label.
                presenter.saveDisplayOption((Integer) result.result);
                setSyncInterval((Integer) result.result);
                break;
            case 6:
                presenter.refreshAvatarOptions();
                break;
        }
        // 20020: default reminder on create, 20021: default reminder for all-day events
        if (key == 20020 || key == 20021) {
            // These keys come from the reminder dialog, whose result must hold a ReminderOption.
            // The key is passed along so the presenter knows which of the two defaults to save.
            presenter.saveReminder(key, (ReminderOption) result.result);
        }
        // Some dialogs pass a dialog and some may not; this guard lets a null dialog through
        // without a crash. Dialogs that already dismissed themselves are dismissed again without
        // harm.
        if (dialog != null) {
            dialog.dismiss();
        }
        presenter.markChanged();
    }

    /**
     * Updates only the do-not-disturb label, reading its on/off flag with a default of off.
     * onActivityResult calls it after REQ_PASSCODE returns the expected code.
     */
    @Override
    public void resetSettings() {
        boolean onOff = PreferenceStore.getBoolean("key_disturb_on_off", false);
        txtDoNotDisturb.setText(onOff ? R.string.on : R.string.off);
    }

    /**
     * Opens the font size popup; its OK result arrives as key 3.
     */
    @Override
    public void showAppearance() {
        showFontSizeDialog(getString(R.string.setting_font_size), this);
    }

    /**
     * Fills the sound label. When no ringtone name is stored yet, it looks up the device's default
     * notification ringtone through RingtoneUtils, then stores both its title and URI, so
     * getRingtoneUri and this label agree from then on.
     */
    public final void setupRingtoneName() {
        String ringtoneName = PreferenceStore.getString("key_ringtone_name", "");
        if (TextUtils.isEmpty(ringtoneName)) {
            Uri defaultRingtone = RingtoneUtils.getDefaultRingtoneUri(this);
            ringtoneName = RingtoneManager.getRingtone(this, defaultRingtone).getTitle(this);
            PreferenceStore.putString("key_ringtone_name", ringtoneName);
            PreferenceStore.putString("key_ringtone_uri", defaultRingtone.toString());
            txtSound.setText(ringtoneName);
        } else {
            txtSound.setText(ringtoneName);
        }
    }

    /**
     * Sets the default-sort label from the stored sort value. A value outside the four constants
     * leaves the label as it was.
     */
    @Override
    public void showGeneralOptions() {
        int sort = PreferenceStore.getInt("key_default_sort", SORT_DATE);
        switch (sort) {
            case SORT_DATE:
                txtDefaultSort.setText(R.string.setting_date);
                break;
            case SORT_SENDER_NAME:
                txtDefaultSort.setText(R.string.setting_sender_name);
                break;
            case SORT_SIZE:
                txtDefaultSort.setText(R.string.sort_size);
                break;
            case SORT_SUBJECT:
                txtDefaultSort.setText(R.string.setting_subject);
                break;
        }

    }

    /**
     * Routes a tap on an account row. The add row opens the login chooser under
     * REQ_REDIRECT_SIGIN_IN, and an existing AccountItem opens its detail screen under
     * REQ_CREATE_ACCOUNT. Any other object is ignored.
     */
    public final void openAccountDetail(Object o, boolean newAccount) {
        if (newAccount) {
            ChooseLoginActivity.startForResult(this, REQ_REDIRECT_SIGIN_IN);
        } else {
            if (o instanceof AccountItem) {
                AccountDetailActivity.start(this, (AccountItem) o, REQ_CREATE_ACCOUNT);
            }
        }
    }

    /**
     * Shows three checkboxes for sound, vibration and LED. data must be a boolean array of at
     * least three entries in that order, as openNotifications builds it. OK writes all three flags
     * and reports key 1; cancel reports key 1 as a negative.
     */
    public final void showAlertTypesDialog(String title, Object data, ActionResultListener listener) {
        Dialog dialog = GlobalUtils.createPopupDialog(this, R.layout.popup_alert_types);
        // createPopupDialog may return null, in which case nothing is shown and the listener is
        // never called. The same guard appears in every popup method here.
        if (dialog != null) {
            ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);

            TextView bt_cancel = (TextView) dialog.findViewById(R.id.bt_cancel);
            TextView bt_ok = (TextView) dialog.findViewById(R.id.bt_ok);
            CheckBox sound = dialog.findViewById(R.id.cbSound);
            CheckBox vibration = dialog.findViewById(R.id.cbVibration);
            CheckBox LED = dialog.findViewById(R.id.cbLED);
            boolean[] alerts = (boolean[]) data;
            sound.setChecked(alerts[0]);
            vibration.setChecked(alerts[1]);
            LED.setChecked(alerts[2]);

            // Writes the preferences before calling the listener, because key 1 makes showDefaults
            // re-read them right away.
            bt_ok.setOnClickListener(v -> {
                presenter.markChanged();
                PreferenceStore.putBoolean("key_alert_sound", sound.isChecked());
                PreferenceStore.putBoolean("key_alert_vibration", vibration.isChecked());
                PreferenceStore.putBoolean("key_alert_led", LED.isChecked());
                listener.onDialogPositive(1, null, null, dialog);
            });

            bt_cancel.setOnClickListener(v -> listener.onDialogNegative(1, null, null, dialog));

            dialog.show();
        }
    }

    /**
     * Avatar popup with no OK button: tapping a radio row saves that choice at once and reports
     * key 6, which makes the presenter refresh the avatar label. When nothing is stored,
     * "avatar_if_available" is treated as current.
     */
    public final void showAvatarOptionsDialog(ActionResultListener listener) {
        Dialog dialog = GlobalUtils.createPopupDialog(this, R.layout.popup_change_avatar_options);
        if (dialog != null) {
            TextView bt_cancel = dialog.findViewById(R.id.bt_cancel);
            RadioButton rbNoAvatar = dialog.findViewById(R.id.rbNoAvatar);
            RadioButton rbAvatarIfAvailable = dialog.findViewById(R.id.rAvatarIfAvailable);
            RadioButton rbLetter = dialog.findViewById(R.id.rbLetter);
            // Only the stored string is compared; a value matching none of the three options
            // leaves every button unchecked.
            String avatarOption = PreferenceStore.getString("key_avatar_options", "avatar_if_available");
            rbNoAvatar.setChecked(avatarOption.equals("no_avatar"));
            rbAvatarIfAvailable.setChecked(avatarOption.equals("avatar_if_available"));
            rbLetter.setChecked(avatarOption.equals("letter"));

            dialog.findViewById(R.id.rbNoAvatar).setOnClickListener(v -> {
                presenter.markChanged();
                PreferenceStore.putString("key_avatar_options", "no_avatar");
                listener.onDialogPositive(6, null, null, dialog);
            });
            dialog.findViewById(R.id.rAvatarIfAvailable).setOnClickListener(v -> {
                presenter.markChanged();
                PreferenceStore.putString("key_avatar_options", "avatar_if_available");
                listener.onDialogPositive(6, null, null, dialog);
            });
            dialog.findViewById(R.id.rbLetter).setOnClickListener(v -> {
                presenter.markChanged();
                PreferenceStore.putString("key_avatar_options", "letter");
                listener.onDialogPositive(6, null, null, dialog);
            });

            bt_cancel.setOnClickListener(v -> listener.onDialogNegative(6, null, null, dialog));

            dialog.show();
        }
    }

    /**
     * Opens the avatar option popup described above.
     */
    @Override
    public void showLanguage() {
        showAvatarOptionsDialog(this);
    }

    /**
     * Start-of-week picker. defaultDay uses 1 and 2, as setSyncDelay does. Both click handlers
     * report the given key with an item holding 2 or 1, and case 4 of onDialogPositive saves it
     * and updates the label.
     */
    public final void showStartWeekDialog(int key, int defaultDay, ActionResultListener listener) {
        Dialog dialog = GlobalUtils.createPopupDialog(this, R.layout.popup_start_week);

        if (dialog != null) {
            Button btn_cancel = (Button) dialog.findViewById(R.id.bt_cancel);

            // The variable names and view ids cross here, and the code below keeps to this
            // pairing: the image from rbMonday is handled as "sunday" and the one from rbSunday as
            // "monday".
            ImageView sunday = (ImageView) dialog.findViewById(R.id.rbMonday);
            ImageView monday = (ImageView) dialog.findViewById(R.id.rbSunday);
            // 1: Sunday, 2: Monday
            switch (defaultDay) {
                case 1:
                    sunday.setVisibility(View.GONE);
                    monday.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    sunday.setVisibility(View.VISIBLE);
                    monday.setVisibility(View.GONE);
                    break;
            }
            LinearLayout sunday_item = (LinearLayout) dialog.findViewById(R.id.llMonday);
            LinearLayout monday_item = (LinearLayout) dialog.findViewById(R.id.llSunday);


            // Row from llMonday: closes the popup and reports value 2, which setSyncDelay shows as
            // the Monday label.
            sunday_item.setOnClickListener(v -> {
                dialog.dismiss();
                listener.onDialogPositive(key, new ActionResultItem(4, 2), null, dialog);
            });

            // Row from llSunday: reports value 1, which setSyncDelay shows as the Sunday label.
            monday_item.setOnClickListener(v -> {
                dialog.dismiss();
                listener.onDialogPositive(key, new ActionResultItem(4, 1), null, dialog);
            });

            btn_cancel.setOnClickListener(v -> listener.onDialogNegative(key, null, null, dialog));

            dialog.show();
        }
    }

    /**
     * Default sort popup. Each row writes its SORT_ constant to preferences, then reports key 2 so
     * showGeneralOptions re-reads it and relabels.
     */
    public final void showDefaultSortDialog(String title, ActionResultListener listener) {
        Dialog dialog = GlobalUtils.createPopupDialog(this, R.layout.popup_default_sort);

        if (dialog != null) {
            ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);

            TextView btn_cancel = (TextView) dialog.findViewById(R.id.bt_cancel);

            ImageView rbDate = (ImageView) dialog.findViewById(R.id.rbDate);
            ImageView rbSenderName = (ImageView) dialog.findViewById(R.id.rbSenderName);
            ImageView rbSize = (ImageView) dialog.findViewById(R.id.rbSize);
            ImageView rbSubject = (ImageView) dialog.findViewById(R.id.rbSubject);

            // All markers start hidden, and only the one for the stored value is shown. An
            // unexpected stored value shows no marker.
            rbDate.setVisibility(View.GONE);
            rbSenderName.setVisibility(View.GONE);
            rbSize.setVisibility(View.GONE);
            rbSubject.setVisibility(View.GONE);

            int sort = PreferenceStore.getInt("key_default_sort", SORT_DATE);
            switch (sort) {
                case SORT_DATE:
                    rbDate.setVisibility(View.VISIBLE);
                    break;
                case SORT_SENDER_NAME:
                    rbSenderName.setVisibility(View.VISIBLE);
                    break;
                case SORT_SIZE:
                    rbSize.setVisibility(View.VISIBLE);
                    break;
                case SORT_SUBJECT:
                    rbSubject.setVisibility(View.VISIBLE);
                    break;
            }

            LinearLayout date = (LinearLayout) dialog.findViewById(R.id.llDate);
            LinearLayout senderName = (LinearLayout) dialog.findViewById(R.id.llSenderName);
            LinearLayout size = (LinearLayout) dialog.findViewById(R.id.llSize);
            LinearLayout subject = (LinearLayout) dialog.findViewById(R.id.llSubject);

            // The preference is written before the listener call because showGeneralOptions reads
            // it back. The three handlers below follow the same order.
            date.setOnClickListener(v -> {
                PreferenceStore.putInt("key_default_sort", SORT_DATE);
                dialog.dismiss();
                presenter.markChanged();
                listener.onDialogPositive(2, null, null, dialog);
            });

            senderName.setOnClickListener(v -> {
                PreferenceStore.putInt("key_default_sort", SORT_SENDER_NAME);
                dialog.dismiss();
                presenter.markChanged();
                listener.onDialogPositive(2, null, null, dialog);
            });

            size.setOnClickListener(v -> {
                PreferenceStore.putInt("key_default_sort", SORT_SIZE);
                dialog.dismiss();
                presenter.markChanged();
                listener.onDialogPositive(2, null, null, dialog);
            });

            subject.setOnClickListener(v -> {
                PreferenceStore.putInt("key_default_sort", SORT_SUBJECT);
                dialog.dismiss();
                presenter.markChanged();
                listener.onDialogPositive(2, null, null, dialog);
            });

            btn_cancel.setOnClickListener(v -> listener.onDialogNegative(2, null, null, dialog));

            dialog.show();
        }
    }

    @Override
    public void setAutoBccEnabled(boolean enabled) {
        cbEnableAutoBCC.setChecked(enabled);
    }

    /**
     * Builds a two-level checklist with one root per account. Under each root there is an "Emails"
     * node keyed by the account id, then one node per calendar keyed by the calendar id. A default
     * calendar is labelled with the account email. The profile must exist and hold at least one
     * account, because the first root is read directly.
     */
    public final void showAccountNotifyDialog(String title, ActionResultListener listener) {
        Dialog dialog = GlobalUtils.createPopupDialog(this, R.layout.popup_show_list_account);

        if (dialog != null) {
            TextView tvTitle = dialog.findViewById(R.id.tv_title);
            tvTitle.setText(title);

            TextView bt_cancel = dialog.findViewById(R.id.bt_cancel);
            TextView bt_ok = dialog.findViewById(R.id.bt_ok);

            RecyclerView rvAccount = dialog.findViewById(R.id.rv_account);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rvAccount.setLayoutManager(layoutManager);

            ProfileItem profileItem = AccountManager2.getProfile();
            List<AccountItem> accountItems = profileItem.getAccounts();
            List<CalendarSelectorAdapter.CalendarNode> list = new ArrayList<>();
            for (AccountItem accountItem : accountItems) {
                String email = accountItem.getEmail();
                String accountId = accountItem.getId();
                List<CalendarSelectorAdapter.CalendarNode> subList = new ArrayList<>();

                // Each node's initial tick comes from the stored notify flag for that id, so email
                // and calendar notifications are tracked separately.
                boolean checkedState = AccountManager2.isAccountNotifyEnabled(accountId);
                subList.add(new CalendarSelectorAdapter.CalendarNode(
                        accountId, new CalendarItem(accountId, "Emails"),
                        checkedState));
                List<CalendarItem> calendars = accountItem.getCalendars();
                if (calendars != null && !calendars.isEmpty()) {
                    for (CalendarItem calendarItem : calendars) {
                        String calendarName = calendarItem.isDefaultCalendar ? email : calendarItem.name;
                        checkedState = AccountManager2.isAccountNotifyEnabled(calendarItem.id);
                        subList.add(new CalendarSelectorAdapter.CalendarNode(
                                calendarItem.id, new CalendarItem(calendarItem.id, String.format("Calendar events (%s)", calendarName)),
                                checkedState));
                    }
                }
                // Root id is the email, with "root" plus the account id as its second argument and
                // the child list attached; its own check state is not saved on OK.
                list.add(new CalendarSelectorAdapter.CalendarNode(email, "root" + accountId, email, subList));
            }

            // the first account starts expanded
            list.get(0).expanded = true;
            list.addAll(1, list.get(0).children);
            CalendarSelectorAdapter adapter = new CalendarSelectorAdapter(list);
            adapter.notifyDataSetChanged();
            rvAccount.setAdapter(adapter);
            // After a root is toggled, scrolls so its last child is on screen. For example, a root
            // at position 3 with 2 children scrolls to position 5.
            adapter.setListener((v, pos, data) -> {
                final int extraIndex = pos + data.children.size();
                layoutManager.scrollToPosition(extraIndex);
            });

            // Saves the checked state of every child of each node that has children, under the
            // child's own id, then reports key 0 so showAccounts recounts the summary.
            bt_ok.setOnClickListener(v -> {
                for (CalendarSelectorAdapter.CalendarNode root : list) {
                    if (root.childCount() > 0) {
                        for (CalendarSelectorAdapter.CalendarNode account : root.children) {
                            AccountManager2.setAccountNotify(account.id, account.checked);
                        }
                    }
                }
                listener.onDialogPositive(0, null, null, dialog);
            });

            bt_cancel.setOnClickListener(v -> listener.onDialogNegative(0, null, null, dialog));

            dialog.show();
        }
    }

    /**
     * Reflects the presenter's related-email state in the checkbox.
     */
    @Override
    public void setRelatedEmailEnabled(boolean enabled) {
        cbShowRelatedEmail.setChecked(enabled);
    }

    /**
     * Default calendar view picker. The current mode id gets the only visible marker, and each row
     * reports the given key (5 from setDisplayOption) with its mode id for onDialogPositive to
     * save.
     */
    public final void showDefaultEventViewDialog(int key, int defaultView, ActionResultListener listener) {
        Dialog dialog = GlobalUtils.createPopupDialog(this, R.layout.popup_default_event_view);

        if (dialog != null) {
            Button btn_cancel = (Button) dialog.findViewById(R.id.bt_cancel);

            ImageView cbDay = (ImageView) dialog.findViewById(R.id.rbDay);
            ImageView cbWeek = (ImageView) dialog.findViewById(R.id.rbWeek);
            ImageView cbMonth = (ImageView) dialog.findViewById(R.id.rbMonth);
            ImageView cbList = dialog.findViewById(R.id.rbList);

            // Markers are hidden first and then one is shown by comparing against each
            // CalendarMode id; an id matching none leaves all hidden.
            cbDay.setVisibility(View.GONE);
            cbWeek.setVisibility(View.GONE);
            cbMonth.setVisibility(View.GONE);
            cbList.setVisibility(View.GONE);
            if (defaultView == DayViewUtils.CalendarMode.DAY.modeId) {
                cbDay.setVisibility(View.VISIBLE);
            }
            if (defaultView == DayViewUtils.CalendarMode.WEEK.modeId) {
                cbWeek.setVisibility(View.VISIBLE);
            }

            if (defaultView == DayViewUtils.CalendarMode.MONTH.modeId) {
                cbMonth.setVisibility(View.VISIBLE);
            }
            if (defaultView == DayViewUtils.CalendarMode.LIST.modeId) {
                cbList.setVisibility(View.VISIBLE);
            }

            LinearLayout day = (LinearLayout) dialog.findViewById(R.id.llDay);
            LinearLayout week = (LinearLayout) dialog.findViewById(R.id.llWeek);
            LinearLayout month = (LinearLayout) dialog.findViewById(R.id.llMonth);
            LinearLayout list = (LinearLayout) dialog.findViewById(R.id.llList);


            day.setOnClickListener(v -> {
                dialog.dismiss();
                listener.onDialogPositive(key, new ActionResultItem(5, DayViewUtils.CalendarMode.DAY.modeId), null, dialog);
            });

            week.setOnClickListener(v -> {
                dialog.dismiss();
                listener.onDialogPositive(key, new ActionResultItem(5, DayViewUtils.CalendarMode.WEEK.modeId), null, dialog);
            });

            month.setOnClickListener(v -> {
                dialog.dismiss();
                listener.onDialogPositive(key, new ActionResultItem(5, DayViewUtils.CalendarMode.MONTH.modeId), null, dialog);
            });

            list.setOnClickListener(v -> {
                dialog.dismiss();
                listener.onDialogPositive(key, new ActionResultItem(5, DayViewUtils.CalendarMode.LIST.modeId), null, dialog);
            });

            btn_cancel.setOnClickListener(v -> listener.onDialogNegative(key, null, null, dialog));

            dialog.show();
        }
    }

    /**
     * Sets the font size label from the stored size, where 1 is the default. Values other than 0,
     * 1 and 2 leave the label unchanged.
     */
    @Override
    public void showNotificationOptions() {
        int font_size = PreferenceStore.getInt("key_font_size", 1);
        // 0: small, 1: normal, 2: large
        switch (font_size) {
            case 0:
                txtFontSize.setText(R.string.setting_font_size_small);
                break;
            case 1:
                txtFontSize.setText(R.string.setting_font_size_normal);
                break;
            case 2:
                txtFontSize.setText(R.string.setting_font_size_large);
                break;
        }
    }

    /**
     * Font size popup with a three-step slider. OK does nothing but close when the value did not
     * change; otherwise it stores the new size, flags the change and reports key 3, which
     * recreates the activity.
     */
    public final void showFontSizeDialog(String title, ActionResultListener listener) {
        Dialog dialog = GlobalUtils.createPopupDialog(this, R.layout.popup_font_size);

        if (dialog != null) {
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
            tvTitle.setText(title);

            TextView btn_cancel = (TextView) dialog.findViewById(R.id.bt_cancel);
            TextView btn_ok = (TextView) dialog.findViewById(R.id.bt_ok);

            int fontSize = PreferenceStore.getInt("key_font_size", 1);
            // A one-element array, because the seek bar listener must update the chosen value
            // while lambdas can only capture effectively final locals.
            final int[] f = {fontSize};
            SeekBar seekbar = (SeekBar) dialog.findViewById(R.id.seekBar);
            seekbar.setProgress(fontSize);
            // Limits the slider to positions 0 to 2, matching the small, normal and large sizes.
            seekbar.setMax(2);

            Drawable customThumb = ContextCompat.getDrawable(this, R.drawable.thumb);
            seekbar.setThumb(customThumb);
            // Multiplying the track by a transparent color hides the progress fill, so only the
            // custom thumb marks the position.
            seekbar.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, android.R.color.transparent), PorterDuff.Mode.MULTIPLY);
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                    Log.e("TAG", "onProgressChanged: " + progress);
                    f[0] = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {

                }
            });

            btn_ok.setOnClickListener(v -> {
                // Compares against the value read when the popup opened. For example, stored 1 and
                // slider left at 1 just closes, while a move to 2 saves 2 and recreates.
                if (fontSize == f[0]) {
                    dialog.dismiss();
                } else {
                    ThemeUtils.setFontSize(f[0]);
                    ThemeUtils.markFontSizeChanged();
                    presenter.markChanged();
                    listener.onDialogPositive(3, null, null, dialog);
                }
            });

            btn_cancel.setOnClickListener(v -> listener.onDialogNegative(3, null, null, dialog));

            dialog.show();
        }
    }

    /**
     * Storage location popup with row 0 for internal and row 1 for external. With no external
     * path, only the internal row shows, checked, and tapping it just closes the popup. Otherwise
     * storageType 0 or 1 picks the checked radio, and a tap saves that choice through the
     * presenter.
     */
    @Override
    public void exportToPath(int storageType, String internalPath, String externalPath) {

        View dialogLayout = View.inflate(this, R.layout.popup_change_download_path, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogLayout);
        final AlertDialog dialogBox = dialogBuilder.create();

        RadioButton radioButtons[] = new RadioButton[2];
        TextView paths[] = new TextView[2];
        View inOrExLayouts[] = new View[2];

        radioButtons[0] = dialogLayout.findViewById(R.id.cbInternal);
        radioButtons[1] = dialogLayout.findViewById(R.id.cbExternal);
        paths[0] = dialogLayout.findViewById(R.id.txtInternal);
        paths[1] = dialogLayout.findViewById(R.id.txtExternal);
        inOrExLayouts[0] = dialogLayout.findViewById(R.id.internalLayout);
        inOrExLayouts[1] = dialogLayout.findViewById(R.id.externalLayout);

        if (externalPath == null) {
            inOrExLayouts[1].setVisibility(View.GONE);
            radioButtons[0].setChecked(true);
            paths[0].setText(internalPath);
            inOrExLayouts[0].setOnClickListener(view -> {
                dialogBox.dismiss();
            });
        } else {
            radioButtons[0].setChecked(storageType == 0);
            radioButtons[1].setChecked(storageType == 1);
            paths[0].setText(internalPath);
            paths[1].setText(externalPath);
            inOrExLayouts[0].setOnClickListener(view -> {
                presenter.setStorageLocation(0, internalPath);
                dialogBox.dismiss();
            });
            inOrExLayouts[1].setOnClickListener(view -> {
                presenter.setStorageLocation(1, externalPath);
                dialogBox.dismiss();
            });
        }
        dialogBox.show();
    }

    /**
     * Turns on the toolbar's up arrow and styles it. Home taps come back through
     * onOptionsItemSelected.
     */
    @Override
    public void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            ThemeUtils.styleToolbar(this.toolbar, false);
        }
    }

    /**
     * Builds the alert-type summary from the three flags, each true by default. Names are joined
     * with ", " in sound, vibration, LED order; for example, sound off with vibration and LED on
     * gives the vibration and LED names. The text is empty when all are off. The sound title and
     * value go gray when sound is off, matching changeSound, which ignores taps then.
     */
    @Override
    public void showDefaults() {
        boolean sound = PreferenceStore.getBoolean("key_alert_sound", true);
        String on_off = "";
        if (sound) {
            on_off = on_off + getString(R.string.text_notification_sound);
        }
        int color_title;
        if (sound) {
            color_title = ThemeUtils.resolveThemeAttr(this, R.attr.black_white);
        } else {
            color_title = ContextCompat.getColor(this, R.color.gray_text_9c);
        }
        txtSoundTitle.setTextColor(color_title);
        txtSound.setTextColor(color_title);

        boolean vibration = PreferenceStore.getBoolean("key_alert_vibration", true);
        if (vibration) {
            if (!on_off.isEmpty()) {
                on_off = on_off + ", ";
            }
            on_off = on_off + getString(R.string.text_notification_vibration);
        }

        boolean led = PreferenceStore.getBoolean("key_alert_led", true);
        if (led) {
            if (!on_off.isEmpty()) {
                on_off = on_off + ", ";
            }
            on_off = on_off + getString(R.string.text_notification_led);
        }
        txtAlertTypes.setText(on_off);
    }

    /**
     * Called when no account is left: logs out and sends the user back to onboarding.
     */
    @Override
    public void showNoAccount() {
        AccountManager2.logout(this);
        OnBoardingActivity.startOnBoarding(this);
    }

    /**
     * Sets the default calendar view label from a mode id. Any id other than day, week or month is
     * shown as the list view.
     */
    @Override
    public void setSyncInterval(int syncInterval) {
        if (syncInterval == DayViewUtils.CalendarMode.DAY.modeId) {
            txtDefaultView.setText(R.string.setting_default_view_day);
        } else if (syncInterval == DayViewUtils.CalendarMode.WEEK.modeId) {
            txtDefaultView.setText(R.string.setting_default_view_week);
        } else if (syncInterval == DayViewUtils.CalendarMode.MONTH.modeId) {
            txtDefaultView.setText(R.string.setting_default_view_month);
        } else {
            txtDefaultView.setText(R.string.setting_default_view_list);
        }
    }

    /**
     * Reflects the presenter's unread-icon state in the checkbox.
     */
    @Override
    public void setUnreadIconVisible(boolean visible) {
        cbShowUnreadIcon.setChecked(visible);
    }

    /**
     * Opens the calendar view popup with key 5 and the current mode preselected.
     */
    @Override
    public void setDisplayOption(int displayOption) {
        showDefaultEventViewDialog(5, displayOption, this);
    }

    /**
     * Opens a fixed web page in an external viewer through ACTION_VIEW.
     */
    @Override
    public void showTheme() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/app/termsofuse"));
        startActivity(intent);
    }

    /**
     * Opens the per-account notification checklist; its OK reports key 0.
     */
    @Override
    public void openAccounts() {
        showAccountNotifyDialog(getString(R.string.setting_account_notify), this);
    }

    /**
     * Sets the lock checkbox with its listener removed, so showing stored state does not call
     * setPasscodeLockEnabled again or open passcode setup. When the lock is off, a description is
     * shown whose text depends on fingerprint support. When it is on, the fingerprint toggle
     * appears only with both support and permission; with support but no permission, a description
     * appears instead.
     */
    @Override
    public void showPasscodeState(boolean checked, boolean isFingerprintSupport, boolean isFingerprintPermission, boolean fingerprint) {
        cbLock.setOnCheckedChangeListener(null);
        cbLock.setChecked(checked);
        cbLock.setOnCheckedChangeListener(this);

        if (!checked) {
            int resId = R.string.setting_passcode_lock_description;
            if (!isFingerprintSupport) {
                resId = R.string.setting_passcode_lock_description_no_fingerprint;
            }
            txtLockDescription.setText(resId);
            llLockDescription.setVisibility(View.VISIBLE);
            lnLockLayout.setVisibility(View.GONE);
            llFingerprintDescription.setVisibility(View.GONE);
        } else {
            llLockDescription.setVisibility(View.GONE);
            lnLockLayout.setVisibility(View.VISIBLE);
            if (!isFingerprintSupport) {
                fingerPrintLayout.setVisibility(View.GONE);
                llFingerprintDescription.setVisibility(View.GONE);
            } else {
                fingerPrintLayout.setVisibility(View.VISIBLE);
                if (isFingerprintPermission) {
                    cbFingerprint.setVisibility(View.VISIBLE);
                    cbFingerprint.setChecked(fingerprint);
                    llFingerprintDescription.setVisibility(View.GONE);
                } else {
                    cbFingerprint.setVisibility(View.GONE);
                    llFingerprintDescription.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds one row for the account list. An empty email means the trailing add row, which opens
     * the login chooser. Otherwise it builds an account row with the name, the email, and an
     * initial badge whose background is chosen from the email.
     */
    public final View createAccountItemView(LayoutInflater inflater, Object o, String toCheck, String email) {
        if (TextUtils.isEmpty(email)) {
            View view = inflater.inflate(R.layout.item_add_account, accountLayout, false);
            view.setOnClickListener(v -> {
                openAccountDetail(o, true);
            });
            return view;
        }
        View view = inflater.inflate(R.layout.item_account, accountLayout, false);
        view.setOnClickListener(v -> {
            openAccountDetail(o, false);
        });
        TextView txtName = view.findViewById(R.id.txtName);
        txtName.setText(toCheck);
        TextView txtEmail = view.findViewById(R.id.txtEmail);
        txtEmail.setText(email);
        TextView imgAvatar = view.findViewById(R.id.imgAvatar);
        imgAvatar.setText(DisplayUtils.getInitial(toCheck));
        imgAvatar.setBackgroundResource(DisplayUtils.getAvatarDrawable(email));
        return view;
    }

    /**
     * Sets the start-of-week label, where 1 is Sunday and 2 is Monday. Other values leave the
     * label unchanged.
     */
    @Override
    public void setSyncDelay(int syncDelay) {
        switch (syncDelay) {
            case 1:
                txtDefaultStartDay.setText(R.string.setting_sunday);
                break;
            case 2:
                txtDefaultStartDay.setText(R.string.setting_monday);
                break;
        }
    }

    /**
     * Ends the screen, passing the presenter's mode as the result code.
     */
    @Override
    public void showMode(int mode) {
        setResult(mode);
        finish();
    }

    /**
     * Opens the default sort popup; its choice reports key 2.
     */
    @Override
    public void showNoProfile() {
        showDefaultSortDialog(getString(R.string.setting_default_sort), this);
    }

    /**
     * Collects the three alert flags in the order showAlertTypesDialog expects, defaulting each to
     * true as showDefaults does.
     */
    @Override
    public void openNotifications() {
        final boolean[] alertTypes = {PreferenceStore.getBoolean("key_alert_sound", true),
                PreferenceStore.getBoolean("key_alert_vibration", true),
                PreferenceStore.getBoolean("key_alert_led", true)};
        showAlertTypesDialog(getString(R.string.setting_alert_types), alertTypes, this);
    }

    @OnClick(R.id.llNotifications)
    public void onAlertTypes() {
        presenter.openNotifications();
    }

    /**
     * Fires both on taps and when setChecked is called from setNotificationEnabled, so the
     * presenter receives its own value back.
     */
    @OnCheckedChanged(R.id.cbNotification)
    public void onCheckChangeNotification(CompoundButton cb, boolean checked) {
        presenter.setNotificationEnabled(checked);
    }

    /**
     * Opens a second fixed web page in an external viewer through ACTION_VIEW.
     */
    @Override
    public void showQuota() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/app/privacypolicy"));
        startActivity(intent);
    }

    /**
     * Opens the start-of-week popup with key 4 and the current day preselected.
     */
    @Override
    public void setReadMode(int read_mode) {
        showStartWeekDialog(4, read_mode, this);
    }

    /**
     * Styles the day and night buttons as a two-way toggle from ThemeUtils.getThemeMode. Mode 0
     * highlights day, and any other value highlights night.
     */
    @Override
    public void showSignature() {
        if (ThemeUtils.getThemeMode() == 0) {
            tvDayMode.setBackgroundResource(R.drawable.bg_btn_day_mode_setting_selected);
            tvDayMode.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            tvDayMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_day_mode_selected, 0, 0, 0);

            tvNightMode.setBackgroundResource(R.drawable.bg_btn_night_mode_setting_unselect);
            tvNightMode.setTextColor(ContextCompat.getColor(this, R.color.night_mode_buttom_setting));
            tvNightMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_night_mode_unselected, 0, 0, 0);
        } else {
            tvDayMode.setBackgroundResource(R.drawable.bg_btn_day_mode_setting_unselect);
            tvDayMode.setTextColor(ContextCompat.getColor(this, R.color.night_mode_buttom_setting));
            tvDayMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_day_mode_unselected, 0, 0, 0);

            tvNightMode.setBackgroundResource(R.drawable.bg_btn_night_mode_setting_selected);
            tvNightMode.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            tvNightMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_night_mode_selected, 0, 0, 0);
        }
    }

    /**
     * Rebuilds the account section from scratch: one row per account, then an add row made from an
     * empty AccountItem with empty name and email, which createAccountItemView turns into the
     * add-account entry.
     */
    @Override
    public void showAccountList(List<AccountItem> accounts) {
        accountLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (AccountItem account : accounts) {
            View view = createAccountItemView(inflater, account, account.getName(), account.getEmail());
            accountLayout.addView(view);
        }
        // trailing entry for adding a new account
        View addView = createAccountItemView(inflater, new AccountItem(), "", "");
        accountLayout.addView(addView);
    }

    @OnClick(R.id.llAccountNotify)
    public void onAccountNotify() {
        presenter.openAccounts();
    }

    /**
     * Reaches the presenter also when showPasscodeState sets the checkbox from stored state.
     */
    @OnCheckedChanged(R.id.cbFingerprint)
    public void onFingerprintChanged(CompoundButton cb, boolean checked) {
        presenter.setFingerprintEnabled(checked);
    }

    /**
     * Opens the notification ringtone picker, with default and silent entries, preselecting the
     * stored URI. The chosen name and URI are stored together so the label and getRingtoneUri stay
     * in step. It does nothing while the sound alert is off.
     */
    @OnClick(R.id.llSound)
    public void changeSound() {
        boolean sound = PreferenceStore.getBoolean("key_alert_sound", true);
        if (!sound) {
            return;
        }
        Uri currentRingtoneUri = getRingtoneUri(this);
        RingtonePickerDialog.Builder builder = new RingtonePickerDialog.Builder(this, getSupportFragmentManager());
        builder.setCurrentRingtoneUri(currentRingtoneUri);
        builder.displayDefaultRingtone(true);
        builder.displaySilentRingtone(true);
        builder.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
        builder.setPositiveButtonText(R.string.ringtone_action);
        builder.setListener((s, uri) -> {
            PreferenceStore.putString("key_ringtone_name", s);
            PreferenceStore.putString("key_ringtone_uri", uri.toString());
            txtSound.setText(s);
        });
        builder.show();
    }

    /**
     * Finishes the screen, setting RESULT_OK only on success; otherwise the result is whatever was
     * set before.
     */
    @Override
    public void setDefaultOption(boolean success) {
        if (success) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Returns the stored notification ringtone, or the device default when none is stored. It is
     * static so other code can read the same choice with any Context.
     */
    public static Uri getRingtoneUri(Context context) {
        String uriStr = PreferenceStore.getString("key_ringtone_uri", "");
        if (TextUtils.isEmpty(uriStr)) {
            return RingtoneUtils.getDefaultRingtoneUri(context);
        }
        return Uri.parse(uriStr);
    }

    /**
     * Maps the stored avatar option to its label; any unrecognized string shows the "avatar if
     * available" label, which is also the stored default.
     */
    @Override
    public void setAvatarOption(String option) {
        switch (option) {
            case "no_avatar":
                txtAvatarOption.setText(R.string.avatar_options_no_avatar);
                break;
            case "letter":
                txtAvatarOption.setText(R.string.avatar_options_letter);
                break;
            default:
                txtAvatarOption.setText(R.string.avatar_options_avatar_if_available);
                break;
        }
    }

    /**
     * Runs only for cbLock, the one view this listener is attached to. The presenter is told
     * first; turning the lock on with no stored passcode then starts passcode creation, whose
     * result is handled under REQ_CONFIG_PASSCODE.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.setPasscodeLockEnabled(isChecked);
        if (isChecked) {
            boolean hasPasscode = PreferenceStore.getBoolean("key_has_pass_code", false);
            if (!hasPasscode) {
                setPassCode();
            }
        }
    }

    @OnCheckedChanged(R.id.cbShowRelatedEmail)
    public void onCheckedChangedShowRelatedEmail(CompoundButton cb, boolean checked) {
        presenter.setRelatedEmailEnabled(checked);
    }

    @OnCheckedChanged(R.id.cbShowFocusedOther)
    public void onCheckedChangedShowFocusedOther(CompoundButton cb, boolean checked) {
        presenter.setFocusedOthersEnabled(checked);
    }

    /**
     * Counts the accounts whose id has notifications enabled and formats "to notify" against the
     * total. For example, 3 accounts with 2 enabled pass 2 and 3 to the string. Calendar ids are
     * not counted here. The profile must exist.
     */
    @Override
    public void showAccounts() {
        List<AccountItem> accountItems = AccountManager2.getProfile().getAccounts();
        int count = accountItems.size(), toSync = 0;
        for (int i = 0; i < count; i++) {
            AccountItem account = accountItems.get(i);
            boolean checkedState = AccountManager2.isAccountNotifyEnabled(account.getId());
            if (checkedState) {
                toSync++;
            }
        }
        String summary = getString(R.string.text_account_to_notify, toSync, count);
        txtAccountNotify.setText(summary);
    }

    @Override
    public void setFocusedOthersEnabled(boolean enabled) {
        cbShowFocusedOther.setChecked(enabled);
    }

    @OnCheckedChanged(R.id.cbShowUnreadIcon)
    public void onCheckChangedShowUnreadIcon(CompoundButton cb, boolean checked) {
        presenter.setUnreadIconEnabled(checked);
    }

    @OnCheckedChanged(R.id.cbEnableAutoBCC)
    public void onCheckChangedEnableAutoBCC(CompoundButton cb, boolean checked) {
        presenter.setAutoBccEnabled(checked);
    }

    @OnClick(R.id.llShare)
    public void onShare() {
        presenter.shareApp();
    }

    @OnClick(R.id.llRating)
    public void onClickRating() {
        presenter.rateApp();
    }

    @OnClick(R.id.llOpenSource)
    public void onClickOpenSource() {
        OpenSourceActivity.start(this);
    }

    @OnClick(R.id.llPolicy)
    public void onClickPolicy() {
        presenter.openQuota();
    }

    @OnClick(R.id.llFeedback)
    public void onClickFeedback() {
        presenter.showCurrentAccount();
    }

    @OnClick(R.id.llTester)
    public void onTester() {
        presenter.openHelp();
    }

    @OnClick(R.id.llTerms)
    public void onClickTerm() {
        presenter.openTheme();
    }

    /**
     * Switches theme only when the tapped mode differs from the current one. markFontSizeChanged
     * is called on this path as well, then recreate applies the theme and keeps the scroll
     * position.
     */
    @OnClick({R.id.tv_day_mode, R.id.tv_night_mode})
    public void changeStyleMode(View v) {
        // theme mode 0: day, 1: night
        switch (v.getId()) {
            case R.id.tv_day_mode:
                if (ThemeUtils.getThemeMode() != 0) {
                    ThemeUtils.setThemeMode(0);
                    ThemeUtils.markFontSizeChanged();
                    recreate();
                }
                break;
            case R.id.tv_night_mode:
                if (ThemeUtils.getThemeMode() != 1) {
                    ThemeUtils.setThemeMode(1);
                    ThemeUtils.markFontSizeChanged();
                    recreate();
                }
                break;
        }
    }

    @OnClick(R.id.llDefaultSort)
    public void onDefaultSort() {
        presenter.openSyncSettings();
    }

    @OnClick(R.id.llChangeDefaultEventView)
    public void onChangeDefaultEventView() {
        presenter.refreshDisplayOption();
    }

    @OnClick(R.id.llChangeDownloadPath)
    public void onChangeDownloadPath() {
        presenter.requestStoragePermission();
    }

    @OnClick(R.id.llChangeStartDayWeek)
    public void onClickChangeStartDayWeek() {
        presenter.refreshReadMode();
    }

    @OnClick(R.id.llChangeAvatarOption)
    public void changeAvatarOptions() {
        presenter.openLanguage();
    }

    @OnClick(R.id.llFontSize)
    public void onFontSize() {
        presenter.openAppearance();
    }

    @OnClick(R.id.llDefaultsReminder)
    public void onClickDefaultsReminder() {
        ReminderEventActivity.launch(this);
    }

    @OnClick(R.id.llDefaultRemindAllDay)
    public void onDefaultRemindAllDay() {
        presenter.refreshReminder(20021);
    }

    @OnClick(R.id.llDefaultRemindCreate)
    public void onDefaultRemindCreate() {
        presenter.refreshReminder(20020);
    }

    // region configure passcode

    @OnClick(R.id.btPassCode)
    public void setPassCode() {
        boolean hasPassCode = PreferenceStore.getBoolean("key_has_pass_code", false);
        if (hasPassCode) {
            Bundle bundle = new Bundle();
            bundle.putInt("extras_mode", 1111);
            PassCodeActivity.launchForResult(this, bundle, REQ_CONFIG_PASSCODE);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("extras_mode", 1112);
            PassCodeActivity.launchForResult(this, bundle, REQ_CONFIG_PASSCODE);
        }
    }
    // endregion

    @OnClick(R.id.llDoNotDisturb)
    public void onClickDoNotDisturb() {
        presenter.openDisturbSettings(this);
    }

    @OnClick(R.id.llSwipeActions)
    public void onClickSwipeActions() {
        presenter.openSwipeActions(this);
    }

    /**
     * Back does not finish directly; the presenter decides the result and calls showMode or
     * setDefaultOption to close.
     */
    @Override
    public void onBackPressed() {
        presenter.applyMode();
    }

    /**
     * Only the toolbar up arrow is taken over, and it closes the same way as back. Other items go
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        presenter.applyMode();
        return true;
    }

    /**
     * Formats the cache size in bytes with FileUtils before showing it.
     */
    @Override
    public void showCacheSize(long size) {
        String cacheSize = FileUtils.formatFileSize(size);
        txtStorageUsage.setText(cacheSize);
    }

    @OnClick(R.id.txtDefaultCacheSize)
    public void showOptimizeUsageOptions() {
        presenter.showCacheDialog();
    }

    /**
     * Opens the composer for the given account under REQ_COMPOSING; a sent result is synced in
     * onActivityResult.
     */
    @Override
    public void showCurrentAccount(AccountItem account) {
        ComposingActivity.startForResultDefault(this, account.getId(), REQ_COMPOSING);
    }

    /**
     * Finds the first ReminderOption whose minutes match and shows its label in the row chosen by
     * type. reminderId stays 0 when no option matches. Types other than 20020 and 20021 change
     * nothing.
     */
    @Override
    public void showReminder(int type, int minutes) {
        ReminderOption[] values = ReminderOption.values();
        int reminderId = 0;
        for (ReminderOption option : values) {
            if (option.minutes == minutes) {
                reminderId = option.labelResId;
                break;
            }
        }

        switch (type) {
            case 20020:
                txtDefaultRemindCreate.setText(DisplayUtils.getAppString(reminderId));
                break;
            case 20021:
                txtDefaultRemindAllDay.setText(DisplayUtils.getAppString(reminderId));
                break;
        }
    }

    /**
     * Shows the installed version name in the version label. If the package lookup fails, the
     * stack trace is printed and the label is left as it was.
     */
    @Override
    public void showStorage() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            String s = getString(R.string.setting_version, version);
            txtVersion.setText(s);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the shared reminder picker with the current minutes; it reports back through
     * onDialogPositive with the same key.
     */
    @Override
    public void showReminderOption(int key, int minute) {
        GlobalUtils.showReminderDialog(minute, this, key, this);
    }

    /**
     * Opens the in-app web view, choosing the page with extra_type 5003.
     */
    @Override
    public void openHelp() {
        Bundle b = new Bundle();
        b.putInt("extra_type", 5003);
        WebViewActivity.startWebViewActivity(this, b);
    }

    // region activity response

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CONFIG_PASSCODE:
                // -1 and 0 are RESULT_OK and RESULT_CANCELED. A cancel turns the lock off only if
                // no passcode was ever stored, so cancelling a change keeps an existing lock. This
                // case breaks, so the superclass also sees the result.
                if (resultCode == -1) {
                    presenter.setPasscodeLockEnabled(true);
                } else if (resultCode == 0) {
                    if (!PreferenceStore.getBoolean("key_has_pass_code", false)) {
                        presenter.setPasscodeLockEnabled(false);
                    }
                }
                break;
            case REQ_REDIRECT_SIGIN_IN:
                if (resultCode == Activity.RESULT_OK) {
                    // After a sign-in, the new account id opens account setup under
                    // REQ_CREATE_PROFILE, and the list is reloaded. A RESULT_OK here needs a
                    // non-null data intent.
                    String id = data.getStringExtra("result_extra_account_id");
                    AccountSettingActivity.startForResult(this, id, REQ_CREATE_PROFILE);
                    presenter.markChanged();
                    presenter.loadAccounts();
                }
                return;
            case REQ_CREATE_ACCOUNT:
                // Result codes from the account detail screen: 13 reloads the accounts and calls
                // openSingleAccount, and 14 sets presenter mode 1102 so the closing result carries
                // it.
                if (resultCode == 13) {
                    presenter.markChanged();
                    presenter.loadAccounts();
                    presenter.openSingleAccount();
                } else if (resultCode == 14) {
                    presenter.setMode(1102);
                    presenter.markChanged();
                }
                return;
            case REQ_COMPOSING:
                if (resultCode == Activity.RESULT_OK) {
                    // Passes the sent message's account id and the whole result intent to the
                    // presenter for syncing.
                    String accountId = data.getStringExtra("result_new_email_id");
                    presenter.syncAccount(this, accountId, data);
                }
                return;
            case REQ_PASSCODE:
                // Only result code 909090 leads to refreshing the do-not-disturb label; any other
                // result is ignored.
                if (resultCode != 909090) {
                    return;
                }
                resetSettings();
                return;
            case REQ_EXTERNAL_EXPORT:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // Shows the returned data string as the new download path.
                String path = data.getDataString();
                showStoragePath(path);
                return;
        }
        // Reached by REQ_CONFIG_PASSCODE after its break and by codes not listed, such as
        // REQ_CREATE_PROFILE.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // endregion

    // region extra utils

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the scroll offset that onCreate restores after recreation, for example after a
        // theme or font size change.
        outState.putInt(KEY_SCROLL_Y, nsvSetting.getScrollY());
        super.onSaveInstanceState(outState);
    }

    // endregion
}
