/*
 * Provides the shared base for the app's presenter-driven screens. It implements the view contract
 * with toasts, alert dialogs and one progress dialog, and it wraps each subclass layout inside
 * activity_base. onCreate opens the default Realm, watches it for changes and registers a local
 * receiver and a screen on/off receiver. onResume registers both receivers again, loads the
 * banner, checks the passcode lock and attaches the presenter; onPause, onStop and onDestroy undo
 * these steps. Each Realm change reloads data and is passed on to the registered
 * ConversationListeners. A permission request is held in two pending fields until
 * onRequestPermissionsResult handles request code 11.
 */
package com.galtavel.app.mvp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.module.setting.passcode.unlock.UnLockPassCodeActivity;
import com.galtavel.app.module.splash.SplashActivity;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.mvp.BasePresenter;
import app.mvp.BaseView;
import app.di.AppComponent;
import app.api.auth.BaseItem;
import app.prefs.PreferenceStore;
import app.format.AdAdapterFactory;
import app.format.BadgeUpdater;
import app.format.PermissionUtils;
import app.format.ThemeUtils;
import app.format.WidgetUpdater;
import app.constants.IntentExtras;
import app.constants.PreferenceKeys;
import app.ui.callback.ConversationListener;
import app.network.NetworkChangeReceiver;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import java.util.HashSet;
import java.util.Set;

/**
 * onResume, onStop and onDestroy call presenter without a null check, so a subclass must call
 * setPresenter before its first onResume.
 */
public class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView<P>, PermissionUtils.PermissionRequester {
    /**
     * Opened in onCreate and closed and set to null in onDestroy; refreshObserver is attached to
     * it for the activity's lifetime.
     */
    public Realm subscriptions;
    /**
     * Created in onCreate, so addListener or removeListener before onCreate fails on null. Because
     * it is a HashSet, a listener added twice is notified once.
     */
    public Set<ConversationListener> listeners;
    public Unbinder unbinder;
    public P presenter;

    /**
     * The fl_main frame from activity_base that holds the subclass layout; it is set only in
     * setContentView(int).
     */
    public FrameLayout contentFrame;
    /**
     * The generated binding looks this view up as optional, so it stays null when the layout has
     * no adBannerView; onDestroy checks for that.
     */
    @BindView(R.id.adBannerView)
    public LinearLayout moPubView;
    //default display progress circle
    public ProgressDialog progressDialog;
    /**
     * The permission and callback of the request in flight, set by request, read by
     * onRequestPermissionsResult and reset by clearPendingPermission.
     */
    public String pendingPermission;
    public PermissionUtils.PermissionCallback pendingPermissionCallback;

    //bc observer
    public IntentFilter filter = new IntentFilter("com.galtavel.mailcalendarforhotmailandoutlook.broadcase.filter");
    /**
     * Drops intents that lack the broadcase_action extra, so only intents built like
     * createBroadcastIntent's reach handleBroadcast.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("broadcase_action")) {
                handleBroadcast(intent);
            }
        }
    };
    /**
     * Starts with screen on only; onCreate and onResume add screen off before registering
     * NetworkChangeReceiver with the system.
     */
    public IntentFilter broadcastFilter= new IntentFilter(Intent.ACTION_SCREEN_ON);
    public BroadcastReceiver broadcastReceiver= new NetworkChangeReceiver();

    /**
     * Uses the same action as filter and sets the extra that receiver requires. Sent through
     * LocalBroadcastManager, it reaches each BaseActivity whose receiver is registered at that
     * moment.
     */
    public static Intent createBroadcastIntent(String action) {
        Intent intent = new Intent("com.galtavel.mailcalendarforhotmailandoutlook.broadcase.filter");
        intent.putExtra("broadcase_action", action);
        return intent;
    }
    ///////////////////AppCompatView/////////////////////
    @Override
    public void showToast(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * On Lollipop and later this makes the status bar translucent, lets the window draw system bar
     * backgrounds and colours the bar colorPrimaryDark; older versions are left unchanged.
     */
    public void applyTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(GlobalUtils.getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * Hides the title and shows the up arrow, and does nothing when the activity has no support
     * action bar.
     */
    public void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void showAd() {
        AdAdapterFactory.showInterstitial(this);
    }

    /**
     * killAll is false, so this activity stays open under the new one.
     */
    public <T extends Activity> void launchActivity(Class<T> clazz) {
        launchActivityWithBundleAndFinish(clazz, null, false);
    }

    public <T extends Activity> void launchActivityForResult(Class<T> clazz, int requestCode) {
        launchActivityWithBundleForResult(clazz, null, requestCode);
    }

    public <T extends Activity> void launchActivityWithBundle(Class<T> clazz, Bundle bundle) {
        launchActivityWithBundleAndFinish(clazz, bundle, false);
    }

    /**
     * Extras are copied only when a bundle is given, and the result comes back to onActivityResult
     * with requestCode.
     */
    public <T extends Activity> void launchActivityWithBundleForResult(Class<T> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * When killAll is true, finishAffinity runs after the start and closes this activity and those
     * below it in the task that share its affinity. When it is false, nothing is finished.
     */
    public <T extends Activity> void launchActivityWithBundleAndFinish(Class<T> clazz, Bundle bundle, boolean killAll) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
        if (killAll) finishAffinity();
    }
    public <T extends Activity> void launchActivityAndFinish(Class<T> clazz, boolean killAll) {
        launchActivityWithBundleAndFinish(clazz, null, killAll);
    }
    @Override
    public void showErrorDialog(String message) {
        showAlertDialog(message, null);
    }

    @Override
    public void showErrorMessage(int resError) {
        showAlertDialog(getString(resError), null);
    }

    public void showAlertDialog(String message, String title) {
        showAlertDialogWithListener(message, title, null, getString(R.string.text_ok), true);
    }

    /**
     * Theme mode 0 picks the day dialog style and any other value picks the night style. The title
     * and the negative button are added only when their text is non-empty. Caps are set after show
     * because AlertDialog creates its buttons only when it is shown.
     */
    public void showAlertDialogWithButtons(String message, String title,
                                           DialogInterface.OnClickListener listener, String positiveText,
                                           DialogInterface.OnClickListener negativeListener, String negativeText,
                                           boolean isCancel) {
        AlertDialog.Builder builder;
        if (ThemeUtils.getThemeMode() == 0){
            builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);}
        else{
            builder = new AlertDialog.Builder(this, R.style.AlertDialogNightCustom);}
        builder.setMessage(message);
        builder.setCancelable(isCancel);
        builder.setPositiveButton(positiveText, listener);
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        AlertDialog alertDialog = builder.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(true);
        if (!TextUtils.isEmpty(negativeText))
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(true);

    }

    public void showAlertDialogWithListener(String message, String title,
                                            DialogInterface.OnClickListener listener,
                                            String positiveButtonText, boolean isCancel) {
        showAlertDialogWithButtons(message, title, listener, positiveButtonText, null, null, isCancel);
    }

    /**
     * Returns at once unless a subclass overrides getMessageResId with an id other than -1. The
     * positive button opens this app's system details page.
     */
    public void showSettingsDialog() {
        //get MessageResId to display different message
        int MessageResId = getMessageResId();
        if (MessageResId == -1) return;
        AlertDialog.Builder builder;
        if (ThemeUtils.getThemeMode() == 0){
            builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);}
        else{
            builder = new AlertDialog.Builder(this, R.style.AlertDialogNightCustom);}
        builder.setMessage(MessageResId);
        builder.setPositiveButton(R.string.open_settings, (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        });

        builder.setNegativeButton(R.string.text_close, null);
        //setting button text
        AlertDialog alertDialog = builder.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(true);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(true);
    }

    public int getMessageResId() {
        // -1 means does not show anything
        return -1;
    }

    /**
     * Dismisses a dialog that is still showing first, so progressDialog refers to the only one. No
     * dialog is created while the activity is finishing. The dialog is indeterminate and never
     * closes on an outside touch; back cancels it only when isCancel is true.
     */
    public void showProgressDialog(String message, boolean isCancel) {
        if (progressDialog != null && progressDialog.isShowing()) hideProgress();
        if (!isFinishing()) {
            progressDialog = ProgressDialog.show(this, "", message, true, isCancel);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Returns false here, so reloadData does nothing unless a subclass overrides this.
     */
    public boolean isDataReady() {
        return false;
    }

    /**
     * refreshObserver calls this on every Realm change; the presenter loads only when the subclass
     * reports its data as ready.
     */
    public void reloadData() {
        if (!isDataReady()) return;
        presenter.loadData();
    }

    @Override
    public void showProgress(boolean isCancel) {
        showProgress(R.string.text_processing, isCancel);
    }

    @Override
    public void showProgress(int resMessage, boolean isCancel) {
        showProgressDialog(getString(resMessage), isCancel);
    }

    @Override
    public void hideProgress() {
        // The field is set to null after dismiss, so later calls find nothing to dismiss.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showProgressMessage(int resId, boolean cancelable) {
        showProgressDialog(getString(resId), cancelable);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // true shows the default processing message as a dialog that cannot be cancelled.
        if (visible) {
            showProgress(false);
        } else {
            hideProgress();
        }
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showMessageRes(int resId) {
        showToast(resId);
    }

    @Override
    public void showError(String message) {
        showErrorDialog(message);
    }

    @Override
    public void showErrorRes(int resId) {
        showErrorMessage(resId);
    }

    @Override
    public void setOfflineMode(boolean offlineMode) {
        updateNetworkState(offlineMode);
    }

    /**
     * Asks with the message; OK counts as granted, Cancel as denied.
     */
    public void showDialog(String message, PermissionUtils.PermissionCallback callback) {
        // The dialog is cancelable, so closing it with back calls neither callback.
        showAlertDialogWithButtons(message, null, (dialog, which) -> callback.onGranted(), getString(R.string.text_ok),
                (dialog, which) -> callback.onDenied(), getString(R.string.text_cancel), true);
    }

    /**
     * Email widgets show the mailbox, so they are refreshed after a change to messages.
     */
    public void notifyWidgetRefresh() {
        WidgetUpdater.updateEmailWidgets(this);
    }

    @Override
    public void request(String permission, PermissionUtils.PermissionCallback callback) {
        // The answer arrives later in onRequestPermissionsResult, which matches it by request code
        // 11 and by these two fields.
        this.pendingPermission = permission;
        this.pendingPermissionCallback = callback;
        PermissionUtils.requestPermission(this, permission,
                11, callback);
    }

    public final void clearPendingPermission() {
        pendingPermission = null;
        pendingPermissionCallback = null;
    }
    /**
     * On each change to the default Realm, this reloads data when it is ready and then sends event
     * 101 with a null item to every listener.
     */
    public RealmChangeListener<Realm> refreshObserver = new RealmChangeListener<Realm>() {
        @Override
        public void onChange(Realm realm) {
            reloadData();
            notifyListeners(101, null);
        }

    };
    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public AppComponent getAppComponent() {
        // The application must be an AmosApplication, or this cast throws ClassCastException.
        return ((AmosApplication) getApplication()).getAppComponent();
    }

    public void focusView(View view) {
        view.requestFocus();
    }

    /**
     * Runs at the end of setContentView(int), after inflation and view binding; it is empty here.
     */
    public void onContentViewBound() {
    }

    ///////////////////LifeCycle/////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Realm is opened only while the field is null, so a value set before super.onCreate
        // is kept.
        if (subscriptions == null) subscriptions = Realm.getDefaultInstance();
        subscriptions.addChangeListener(refreshObserver);
        // The local receiver registered below covers the time until the first onResume, which
        // unregisters it and registers it again.
        listeners = new HashSet<>();
        // register broadcast
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        //register ON
        broadcastFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // onResume replaces this registration with a single new one, and onDestroy unregisters
        // it.
        this.registerReceiver(broadcastReceiver, broadcastFilter);

        //init ads
        AdAdapterFactory.loadInterstitial(this, null);
    }

    @Override
    public void onDestroy() {
        AdAdapterFactory.destroyInterstitial();

        // unbinder is set only in setContentView(int), so a subclass that never calls it fails
        // here. The presenter is detached before it is released.
        presenter.detachView();
        unbinder.unbind();
        presenter.release();
        // The change listener is removed before the Realm is closed.
        subscriptions.removeChangeListener(refreshObserver);
        if (subscriptions != null) {
            subscriptions.close();
            subscriptions = null;
        }
        // The banner's children are cleared only when the banner view was bound.
        if (moPubView != null) {
            moPubView.removeAllViews();
        }

        // One unregister call here matches the single registration kept by onResume.
        this.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // By default the presenter is detached on every stop; a subclass that returns false keeps
        // it attached until onDestroy. onResume attaches it again.
        if (shouldDisposeOnStop()) presenter.detachView();
        super.onStop();
    }

    public boolean shouldDisposeOnStop() {
        return true;
    }

    @Override
    public void onPause() {
        // While the activity is paused the local receiver is off, so broadcasts sent in that time
        // are missed, not queued. The badge update is sent after super.onPause.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
        BadgeUpdater.sendBadgeUpdate(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AmosApplication.getInstance().loadBanner(moPubView);
        // Unregistering first keeps a single registration. On first launch onCreate registers, and
        // this removes that and adds one back; after onPause has removed it, the unregister finds
        // nothing.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        //register ON
        broadcastFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // onPause does not unregister the system receiver, so this removes the registration left
        // by onCreate or by the previous onResume before adding it again.
        this.unregisterReceiver(broadcastReceiver);
        this.registerReceiver(broadcastReceiver, broadcastFilter);
        //check if need to request passcode
        checkPasscodeLock();
        // The presenter is attached last, after the passcode check.
        presenter.attachView();
    }

    /**
     * If the lock setting is off, this returns at once. The unlock screen skips the check so that
     * it does not launch itself. The splash screen only sets the pass code flag, so the next
     * BaseActivity to resume, such as the screen opened after the splash, launches
     * UnLockPassCodeActivity. Any other screen launches it while the flag is true.
     */
    public final void checkPasscodeLock() {
        if (!PreferenceStore.getBoolean("setting_use_passcode_lock", false)) return;

        if (this instanceof UnLockPassCodeActivity) return;

        if (this instanceof SplashActivity) {
            PreferenceStore.putBoolean(PreferenceKeys.getPassCodeKey(), true);
            return;
        }

        if (PreferenceStore.getBoolean(PreferenceKeys.getPassCodeKey(), false)) {
            UnLockPassCodeActivity.launch(this);
        }
    }

    /**
     * The set is iterated directly, so onItemChanged must not add or remove listeners during the
     * loop.
     */
    public void notifyListeners(int event, BaseItem item) {
        for (ConversationListener listener : listeners)
            listener.onItemChanged(event, item);
    }

    public void addListener(ConversationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConversationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Ignored here; subclasses override it. setOfflineMode and network-change broadcasts both
     * arrive here.
     */
    @Override
    public void updateNetworkState(boolean isOffline) {
        // Do nothing
    }

    //this method is a helping method of broadcast receiver
    public void handleBroadcast(Intent intent) {
        String action = intent.getStringExtra("broadcase_action");
        // Actions that match no case are ignored.
        switch (action) {
            case "com.galtavel.mailcalendarforhotmailandoutlook.network.change":
                // The online flag defaults to false, so a missing extra gives isStateOnline false
                // and updateNetworkState(true), meaning offline.
                boolean isStateOnline = intent.getBooleanExtra(IntentExtras.getIsStateOnlineKey(), false);
                updateNetworkState(!isStateOnline);
                break;
            case "com.galtavel.mailcalendarforhotmailandoutlook.need.verity.account.to.send.email":
                showErrorMessage(R.string.message_need_verify_account_to_send_email);
                break;
            case "com.galtavel.mailcalendarforhotmailandoutlook.not.found.item":
                showToast(R.string.warn_item_has_been_removed);
                break;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The theme is set before any inflation so that the base and subclass views pick it up.
        // The status bar colour follows the dark-theme flag.
        setTheme(ThemeUtils.getThemeStyleRes());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, ThemeUtils.isDarkTheme() ? R.color.colorPrimaryDarkNight : R.color.colorPrimaryDark));
        }
        // The subclass layout goes inside activity_base rather than replacing it.
        super.setContentView(R.layout.activity_base);

        contentFrame = (FrameLayout) findViewById(R.id.fl_main);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate with a root attaches the layout to contentFrame and returns contentFrame itself,
        // so ButterKnife binds and the status bar flags are read and set on the frame.
        View view = layoutInflater.inflate(layoutResID, contentFrame);
        unbinder = ButterKnife.bind(this, view);

        //config light status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int currentVisibility = view.getSystemUiVisibility();
            int SYSTEM_UI_FLAG_LIGHT_STATUS_BAR_MASK = 8192; //View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            int newUiVisibility = ThemeUtils.isDarkTheme() ? currentVisibility & SYSTEM_UI_FLAG_LIGHT_STATUS_BAR_MASK : currentVisibility ^ SYSTEM_UI_FLAG_LIGHT_STATUS_BAR_MASK;
            view.setSystemUiVisibility(newUiVisibility);
        }
        // Runs after binding, so subclasses can use bound views here.
        onContentViewBound();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so that its font handling applies to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 11, the code used by request, is handled here; any other code goes to
        // the superclass.
        if (requestCode == 11) {
            // If nothing is pending, the result is discarded and no callback runs.
            if (pendingPermissionCallback == null || pendingPermission == null) {
                clearPendingPermission();
                return;
            }
            // Only the first result is matched against the pending permission
            boolean isRequestedFirstPermission = permissions.length > 0 && permissions[0].equals(pendingPermission);
            // A result for another permission, or one with no permissions, clears the pending
            // state and calls neither callback.
            if (!isRequestedFirstPermission) {
                clearPendingPermission();
                return;
            }
            // An empty grantResults array counts as denied.
            boolean permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (permissionGranted) {
                pendingPermissionCallback.onGranted();
            } else {
                //offer app settings when no rationale should be shown
                if (!PermissionUtils.shouldShowRationale(this, permissions[0])) {
                    showSettingsDialog();
                }
                // onDenied runs whether or not the settings dialog appeared.
                pendingPermissionCallback.onDenied();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
