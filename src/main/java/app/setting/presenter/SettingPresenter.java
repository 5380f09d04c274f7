/*
 * Drives the settings screen: it reads stored preferences and the account profile, pushes them
 * into a SettingView, and writes each user change back to PreferenceStore. refresh() is the main
 * load path, calling loadSettings(), loadAccounts() and refreshPasscodeState() in turn.
 * loadSettings() runs storage detection before showing the storage label, then requests the cache
 * size. The storage fields set during detection are later read by requestStoragePermission().
 * Several toggle setters raise a dirty flag, which applyMode() hands to the view in the preset
 * mode.
 */
package app.setting.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ProfileItem;
import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailDataSource;
import com.galtavel.app.module.setting.disturb.DisturbSettingActivity;
import com.galtavel.app.module.setting.swipeactions.SwipeActionsSettingActivity;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.constants.PreferenceKeys;
import app.constants.ReminderOption;
import app.format.AccountManager2;
import app.format.AttachmentFiles;
import app.format.BadgeUpdater;
import app.format.FileUtils;
import app.format.PermissionUtils;
import app.format.SchedulerProvider;
import app.format.WidgetUpdater;

import app.prefs.PreferenceStore;
import app.mvp.BasePresenter;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class SettingPresenter extends BasePresenter<SettingView> {
    /**
     * Default mode; while mode keeps this value, applyMode() shows the default option instead of a
     * specific mode.
     */
    private static final int MODE_PRESET = 1101;
    /**
     * Type codes that route getReminderValue() and saveReminder() to either the create-event key
     * or the all-day key.
     */
    private static final int REMINDER_CREATE_TYPE = 20020;
    private static final int REMINDER_ALL_DAY_TYPE = 20021;
    // Request code for the do-not-disturb settings screen
    private static final int DISTURB_SETTINGS = 2003;

    private int mode = MODE_PRESET;
    // Tracks whether there were any settings changes
    private boolean dirty = false;
    /**
     * Index 0 means internal storage and 1 the SD card, with storageLabel holding the matching
     * string; both come from detectStorage() or setStorageLocation().
     */
    private int storageIndex;
    private String storageLabel;
    /**
     * downloadPath is the public Downloads directory; selectedPath is the files dir found on a
     * second volume, or null when none was found. Both stay null until detectStorage() runs.
     */
    private String downloadPath;
    private String selectedPath;
    /**
     * Looked up once at construction from the last viewed account id; showCurrentAccount() keeps
     * showing this value.
     */
    private AccountItem account;

    public SettingPresenter(AmosRepository dataService, MailDataSource repository, SettingView view, SchedulerProvider scheduler) {
        super(view, scheduler, repository);
        account = AccountManager2.getAccountById(AccountManager2.getLastViewAccountId());
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Re-syncs user settings, then picks the view call by mode: with mode 1101 the view gets
     * setDefaultOption(dirty), which is true once any marking setter has run; after setMode(5) it
     * gets showMode(5).
     */
    public void applyMode() {
        AccountManager2.syncUserSettings(context);
        if (mode == MODE_PRESET) {
            ((SettingView) view).setDefaultOption(dirty);
        } else {
            ((SettingView) view).showMode(mode);
        }
    }

    /**
     * loadSettings() already calls showAccounts(), so when accounts exist the view receives it a
     * second time from loadAccounts().
     */
    public void refresh() {
        loadSettings();
        loadAccounts();
        refreshPasscodeState();
    }

    /**
     * A missing profile and a null or empty account list both end in showNoAccount(); otherwise
     * the list is passed first and showAccounts() follows.
     */
    public void loadAccounts() {
        ProfileItem profile = AccountManager2.getProfile();
        if (profile == null) {
            view.showNoAccount();
            return;
        }
        List<AccountItem> accounts = profile.getAccounts();
        if (accounts == null || accounts.isEmpty()) {
            view.showNoAccount();
            return;
        }
        ((SettingView) view).showAccountList(accounts);
        ((SettingView) view).showAccounts();
    }


    /**
     * Loads existing preferences and updates the views accordingly
     */
    public void loadSettings() {
        ((SettingView) view).setUnreadIconVisible(PreferenceStore.getBoolean("key_show_unread_icon", true));
        ((SettingView) view).setRelatedEmailEnabled(PreferenceStore.getBoolean("key_show_related_email", true));
        ((SettingView) view).setFocusedOthersEnabled(PreferenceStore.getBoolean("key_show_focused_others", false));
        ((SettingView) view).setNotificationEnabled(PreferenceStore.getBoolean("key_notification", true));
        ((SettingView) view).setAutoBccEnabled(PreferenceStore.getBoolean("key_enable_auto_bcc", false));
        ((SettingView) view).resetSettings();

        view.showGeneralOptions();
        view.showSignature();


        view.showNotificationOptions();

        view.showDefaults();


        view.showStorage();

        view.showAccounts();

        // Unset reminders fall back to the minutes of ReminderOption.Minutes10Before for the
        // create type and Hour3Before for the all-day type, the same defaults getReminderValue()
        // uses.
        view.showReminder(
                REMINDER_CREATE_TYPE,
                PreferenceStore.getInt(PreferenceKeys.getRemindCreateKey(),
                        ReminderOption.Minutes10Before.minutes));
        view.showReminder(
                REMINDER_ALL_DAY_TYPE,
                PreferenceStore.getInt(PreferenceKeys.getRemindAllDayKey(),
                        ReminderOption.Hour3Before.minutes));

        // These read the start-week and default-view keys that saveSyncOption() and
        // saveDisplayOption() write, so saved values show up here too.
        view.setSyncDelay(PreferenceStore.getInt(PreferenceKeys.getStartWeekKey(), PreferenceKeys.getSyncVersion()));
        view.setSyncInterval(PreferenceStore.getInt(PreferenceKeys.getDefaultViewEventKey(), PreferenceKeys.getDefaultListView()));
        view.setAvatarOption(PreferenceStore.getString("key_avatar_options", "avatar_if_available"));

        // Must run before showStoragePath, because storageLabel is null until the first detection.
        detectStorage();
        view.showStoragePath(storageLabel);

        observeCache();
    }

    /**
     * Starts from the public Downloads folder and the stored download pref, which is empty when
     * unset. With fewer than two app files dirs, or none outside the primary external storage
     * path, it falls back to internal storage with selectedPath null. Example: for dirs [A under
     * the primary path, B on another volume], A is skipped, B goes to selectStorage() and the loop
     * stops there.
     */
    private void detectStorage() {
        File defaultPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloadPath = defaultPath.getAbsolutePath();
        String storedPath = PreferenceStore.getString("settings_download_folder_path", "");
        File[] list = ContextCompat.getExternalFilesDirs(context, null);
        if (list != null && list.length >= 2) {
            // There are at least two storage paths that can be used, trying to extract an exposed path
            boolean select = false;
            String internalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            for (File file : list) {
                // Null entries are skipped and do not count as a selection.
                if (file != null) {
                    String path = file.getAbsolutePath();
                    // Internal storage space path
                    if (path.startsWith(internalPath)) {
                        continue;
                    }
                    // External storage space path
                    selectStorage(defaultPath.getAbsolutePath(), storedPath, file);
                    select = true;
                    break;
                }
            }
            if (!select) {
                resetDownloadPath(defaultPath.getAbsolutePath());
            }
        } else {
            String path = defaultPath.getAbsolutePath();
            resetDownloadPath(path);
        }
    }

    /**
     * Equal stored pref and volume dir give index 1 and the SD card label; anything else,
     * including the empty default, gives index 0 and internal storage. In both cases downloadPath
     * stays the Downloads folder.
     */
    private void selectStorage(String path, String storedPath, File file) {
        selectedPath = file.getAbsolutePath();
        downloadPath = path;
        if (selectedPath.equals(storedPath)) {
            // Use the previously selected path
            storageIndex = 1;
            storageLabel = context.getString(R.string.text_sd_card);
        } else {
            storageIndex = 0;
            storageLabel = context.getString(R.string.text_internal_storage);
        }
    }

    private void resetDownloadPath(String path) {
        selectedPath = null;
        downloadPath = path;
        storageIndex = 0;
        storageLabel = context.getString(R.string.text_internal_storage);
    }

    /**
     * Unlike the toggles below, this one does not call markChanged(), so the dirty flag is left as
     * it was.
     */
    public void setAutoBccEnabled(boolean autoBccEnabledOption) {
        PreferenceStore.putBoolean("key_enable_auto_bcc", autoBccEnabledOption);
    }

    public void setFocusedOthersEnabled(boolean focusedOthersEnabledOption) {
        PreferenceStore.putBoolean("key_show_focused_others", focusedOthersEnabledOption);
        markChanged();
    }

    public void setNotificationEnabled(boolean enabled) {
        PreferenceStore.putBoolean("key_notification", enabled);
        view.setNotificationEnabled(enabled);
        markChanged();
    }

    public void setRelatedEmailEnabled(boolean enabled) {
        PreferenceStore.putBoolean("key_show_related_email", enabled);
        markChanged();
    }


    /**
     * The badge update runs after the write, so the new preference is already stored when it runs.
     */
    public void setUnreadIconEnabled(boolean enabled) {
        PreferenceStore.putBoolean("key_show_unread_icon", enabled);
        BadgeUpdater.updateBadge(context);
        markChanged();
    }


    public void refreshReminder(int type) {
        view.showReminderOption(
                getReminderValue(type), type);
    }

    /**
     * Unknown type codes return 0 without reading any preference.
     */
    private int getReminderValue(int type) {
        switch (type) {
            case REMINDER_CREATE_TYPE:
                return PreferenceStore.getInt(PreferenceKeys.getRemindCreateKey(), ReminderOption.Minutes10Before.minutes);
            case REMINDER_ALL_DAY_TYPE:
                return PreferenceStore.getInt(PreferenceKeys.getRemindAllDayKey(), ReminderOption.Hour3Before.minutes);
        }
        return 0;
    }

    /**
     * An unrecognised type stores nothing, yet the view still receives showReminder(type,
     * option.minutes).
     */
    public void saveReminder(int type, ReminderOption option) {
        switch (type) {
            case REMINDER_CREATE_TYPE:
                PreferenceStore.putInt(PreferenceKeys.getRemindCreateKey(), option.minutes);
                break;
            case REMINDER_ALL_DAY_TYPE:
                PreferenceStore.putInt(PreferenceKeys.getRemindAllDayKey(), option.minutes);
                break;
        }
        view.showReminder(type, option.minutes);
    }

    public void refreshAvatarOptions() {
        view.setAvatarOption(PreferenceStore.getString("key_avatar_options", "avatar_if_available"));
    }

    public void refreshReadMode() {
        int readMode = PreferenceStore.getInt(PreferenceKeys.getStartWeekKey(),
                PreferenceKeys.getSyncVersion());
        view.setReadMode(readMode);
    }

    public void saveSyncOption(int option) {
        PreferenceStore.putInt(PreferenceKeys.getStartWeekKey(), option);
    }

    public void refreshDisplayOption() {
        int option = PreferenceStore.getInt(PreferenceKeys.getDefaultViewEventKey(),
                PreferenceKeys.getDefaultListView());
        view.setDisplayOption(option);

    }

    public void saveDisplayOption(int option) {
        PreferenceStore.putInt(PreferenceKeys.getDefaultViewEventKey(), option);
    }

    /**
     * Any index other than 0 gets the SD card label. The path is stored as given, and the next
     * detectStorage() restores index 1 only if it equals the second volume's files dir.
     */
    public void setStorageLocation(int index, String path) {
        storageIndex = index;
        storageLabel = context.getString(index == 0 ? R.string.text_internal_storage : R.string.text_sd_card);

        view.showStoragePath(storageLabel);

        // Save the download address
        PreferenceStore.putString("settings_download_folder_path", path);


    }

    public void openNotifications() {
        ((SettingView) view).openNotifications();
    }

    public void openLanguage() {
        view.showLanguage();
    }

    public void openSyncSettings() {
        view.showNoProfile();
    }

    public void openDisturbSettings(BaseActivity activity) {
        DisturbSettingActivity.startForResult(activity, DISTURB_SETTINGS);
    }

    public void openSwipeActions(BaseActivity activity) {
        SwipeActionsSettingActivity.launch(activity);
    }

    public void openAppearance() {
        ((SettingView) view).showAppearance();
    }

    public void openHelp() {
        view.openHelp();
    }

    public void openTheme() {
        ((SettingView) view).showTheme();
    }

    public void openQuota() {
        ((SettingView) view).showQuota();
    }

    public void openAccounts() {
        ((SettingView) view).openAccounts();
    }

    /**
     * Only a profile holding exactly one account updates the unified inbox widgets; a null profile
     * or list, or two or more accounts, does nothing.
     */
    public void openSingleAccount() {
        ProfileItem profile = AccountManager2.getProfile();
        if (profile == null) {
            return;
        }
        List<AccountItem> accounts = profile.getAccounts();
        if (accounts != null) {
            if (accounts.size() == 1) {
                WidgetUpdater.updateUnifiedInboxWidgets(context);
            }
        }
    }

    public void showCurrentAccount() {
        view.showCurrentAccount(account);
    }

    /**
     * Sizes are measured once when the dialog opens: cache is the sum over every external cache
     * dir, and images is the attachment downloads dir. Each button clears its target, re-queries
     * the size through observeCache() and then dismisses; the dialog texts are not updated.
     */
    public void showCacheDialog() {
        View layout = View.inflate(context, R.layout.layout_optimize_usage_storage, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        AlertDialog dialog = builder.create();
        TextView sizeCache = (TextView) layout.findViewById(R.id.sizeCache);
        TextView sizeImages = (TextView) layout.findViewById(R.id.sizeImages);

        long total = 0;
        for (File file : context.getExternalCacheDirs()) {
            total += FileUtils.computeTotalSize(file);
        }
        sizeCache.setText(FileUtils.formatFileSize(total));
        sizeImages.setText(FileUtils.formatFileSize(FileUtils.computeTotalSize(AttachmentFiles.getDownloadsDir(context))));

        layout.findViewById(R.id.btnClearCache).setOnClickListener((view) -> {
            clearCache();
            dialog.dismiss();
        });

        layout.findViewById(R.id.btnClearImages).setOnClickListener((view) -> {
            clearImages();
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Deletes the internal cache dir as well as every external one, though the dialog's cache
     * figure counts only the external dirs.
     */
    private void clearCache() {
        FileUtils.deleteRecursively(context.getCacheDir());
        for (File cacheDir : context.getExternalCacheDirs()) {
            FileUtils.deleteRecursively(cacheDir);
        }
        observeCache();
    }

    private void clearImages() {
        FileUtils.deleteRecursively(AttachmentFiles.getDownloadsDir(context));
        observeCache();
    }

    /**
     * The size comes back through the view::showCacheSize callback, not as a return value.
     */
    public void observeCache() {
        FileUtils.queryAppSize(context, view::showCacheSize);
    }

    /**
     * On grant, the export uses the fields as they stand at that moment: storageIndex from the
     * latest detectStorage() or setStorageLocation(), and both paths from the latest
     * detectStorage(). selectedPath may be null.
     */
    public void requestStoragePermission() {
        ((SettingView) view).request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionUtils.PermissionCallbackAdapter() {
                    @Override
                    public void onGranted() {
                        ((SettingView) view).exportToPath(storageIndex, downloadPath, selectedPath);
                    }
                });
    }


    /**
     * The share text is the R.string.text_sharing format filled with this app's package name, sent
     * as plain text through a chooser titled by R.string.share_with.
     */
    public void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        String packageName = context.getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                context.getString(R.string.text_sharing,
                        packageName
                )
        );
        shareIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(shareIntent,
                context.getString(R.string.share_with)));
    }

    public void rateApp() {
        GlobalUtils.openAppStore(context);
    }

    /**
     * A null id returns early; otherwise a one-element list starts the item sync on the
     * presenter's own context, not the one passed in.
     */
    public void syncAccount(Context context, String accountItem2, Intent intent) {
        if (accountItem2 == null) {
            return;
        }
        SyncDataService.startActionItems(this.context, Arrays.asList(accountItem2));
    }


    public void setFingerprintEnabled(boolean enabled) {
        PreferenceStore.putBoolean("setting_use_fingerprint", enabled);
    }

    /**
     * The lock flag is written before refreshPasscodeState() so the view sees the new value;
     * disabling also drops the stored code and clears the has-code flag.
     */
    public void setPasscodeLockEnabled(boolean enabled) {
        PreferenceStore.putBoolean("setting_use_passcode_lock", enabled);
        refreshPasscodeState();
        if (!enabled) {
            PreferenceStore.remove("key_code");
            PreferenceStore.putBoolean("key_has_pass_code", false);
        }
    }

    /**
     * Example: with the lock on and hardware present, the view gets (true, true, enrolled,
     * fingerprintPref). With the lock off or no hardware, it gets the two real flags and false for
     * both fingerprint values, and the enrolment check is skipped.
     */
    private void refreshPasscodeState() {
        boolean enabled = PreferenceStore.getBoolean("setting_use_passcode_lock", false);
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        boolean detected = manager.isHardwareDetected();
        if (!enabled || !detected) {
            view.showPasscodeState(enabled, detected, false, false);
            return;
        }
        boolean available = manager.hasEnrolledFingerprints();
        boolean supported = PreferenceStore.getBoolean("setting_use_fingerprint", false);
        view.showPasscodeState(true, true, available, supported);
    }

    /**
     * Nothing in this class sets the flag back to false, so once raised it stays true for the
     * presenter's lifetime.
     */
    public void markChanged() {
        dirty = true;
    }

}
