/*
 * Contract the settings presenter drives: setters that display stored preference values, calls
 * that show screen sections, and navigation hooks. Through PermissionRequester it also supplies
 * request(), which the presenter uses to ask for the storage permission.
 */
package app.setting.presenter;

import com.galtavel.app.data.model.item.AccountItem;

import app.mvp.BasePresenter;
import app.mvp.BaseView;
import app.format.PermissionUtils.PermissionRequester;

import java.util.List;

public interface SettingView <P extends BasePresenter> extends BaseView<P>, PermissionRequester {


    void showCacheSize(long size);

    void showStoragePath(String path);

    void resetSettings();

    void setNotificationEnabled(boolean enabled);

    void setRelatedEmailEnabled(boolean enabled);

    void setFocusedOthersEnabled(boolean enabled);

    void setAutoBccEnabled(boolean enabled);

    void setUnreadIconVisible(boolean visible);

    void openNotifications();

    void openHelp();

    void openAccounts();

    void setReadMode(int readMode);


    void setDisplayOption(int option);

    void setDefaultOption(boolean isEnabled);

    void setAvatarOption(String option);


    void setSyncDelay(int delay);

    void setSyncInterval(int interval);


    void showMode(int mode);

    void showGeneralOptions();

    void showSignature();

    void showNotificationOptions();

    void showStorage();

    void showLanguage();

    void showTheme();

    void showDefaults();

    void showQuota();

    void showNoAccount();

    void showAccounts();

    void showAppearance();

    void showNoProfile();

    void showCurrentAccount(AccountItem account);

    void showAccountList(List<AccountItem> list);

    /**
     * Takes type first, while showReminderOption below takes minutes first.
     */
    void showReminder(int type, int minutes);


    /**
     * Receives the storage index (0 internal, 1 SD card), the Downloads path and the selected
     * volume dir, which may be null.
     */
    void exportToPath(int index, String absDownloadPath, String path);

    /**
     * SettingPresenter passes, in order, the lock flag, hardware detection, fingerprint enrolment
     * and the stored fingerprint pref.
     */
    void showPasscodeState(boolean enabled, boolean fingerprintAvailable, boolean hardwareDetected, boolean fingerprintEnabled);

    void showReminderOption(int minutes, int type);
}
