/*
 * Gives fragments a shared lifecycle built around a presenter and the host activity. onAttach
 * casts the context to the activity type, and onCreateView runs the subclass's injectDependencies
 * before inflating getLayoutId. onViewCreated registers the fragment as an activity listener,
 * binds views with ButterKnife and calls initViews. onResume and onPause register and unregister a
 * local broadcast receiver, and onStop and onDestroyView cancel the presenter's pending requests.
 * Most view methods forward to the activity field, so they need onAttach to have run first.
 */
package app.mvp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtavel.app.mvp.BaseActivity;
import app.api.auth.BaseItem;
import app.ui.callback.ConversationListener;
import app.di.AppComponent;
import app.format.PermissionUtils;

public abstract class BaseFragment<T extends BaseActivity, P extends BasePresenter> extends Fragment implements ConversationListener {

    public Unbinder unbinder;

    public P presenter;

    public T activity;

    /**
     * Only broadcasts sent through LocalBroadcastManager with this exact action reach
     * broadcastReceiver, and only between onResume and onPause.
     */
    public IntentFilter intentFilter = new IntentFilter("com.galtavel.mailcalendarforhotmailandoutlook.broadcase.filter");

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // T erases to BaseActivity, so a context that is not a BaseActivity throws
        // ClassCastException here. A different BaseActivity subclass is not caught until it is
        // used as T.
        activity = (T) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Dependencies are injected before inflation, so the presenter should be set by the time
        // onResume calls attachView.
        injectDependencies();
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is added here and removed in onDestroyView, so keep the two paired.
        activity.addListener(this);
        // unbinder is kept so onDestroyView can release the bindings. initViews runs after
        // binding, so bound fields are already filled when it runs.
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the two must stay paired. presenter must be
        // set here; unlike onStop and onDestroyView, this path does not check for null.
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, intentFilter);
        presenter.attachView();
    }

    @Override
    public void onStop() {
        // Each time the fragment stops, pending subscriptions are cleared, and cancelRequests also
        // hides the progress indicator.
        if (null != presenter) {
            presenter.cancelRequests();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (null != presenter) {
            presenter.cancelRequests();
        }
        // unbinder is set in onViewCreated, so onDestroyView relies on that having run.
        presenter.detachView();
        unbinder.unbind();
        // Runs again after detachView and unbind, so any subscription added in between is also
        // cleared before the listener is removed.
        if (null != presenter) {
            presenter.cancelRequests();
        }
        activity.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    public AppComponent getComponent() {
        // Delegates to the host activity, so it only works after onAttach.
        return activity.getAppComponent();
    }

    public void setVisibility(View view, int visibility) {
        // A null view is skipped instead of throwing.
        if (null != view) {
            view.setVisibility(visibility);
        }
    }

    public void showProgressMessage(int resId, boolean cancelable) {
        activity.showProgressDialog(getString(resId), cancelable);
    }

    public void showMessage(String message) {
        activity.showMessage(message);
    }

    public void showMessageRes(int resId) {
        activity.showMessageRes(resId);
    }

    public void showError(String message) {
        activity.showError(message);
    }

    public void showErrorRes(int resId) {
        activity.showErrorRes(resId);
    }

    public void showToast(int resId) {
        activity.showToast(resId);
    }

    public void showToast(String message) {
        activity.showToast(message);
    }

    public void showErrorDialog(String message) {
        activity.showErrorDialog(message);
    }

    public void showErrorMessage(int resError) {
        activity.showErrorMessage(resError);
    }

    public void showProgress(boolean isCancel) {
        activity.showProgress(isCancel);
    }

    public void showProgress(int resMessage, boolean isCancel) {
        activity.showProgress(resMessage, isCancel);
    }

    @Override
    public Context getContext() {
        // Returns the host activity rather than Fragment's own context, so it is null before
        // onAttach.
        return activity;
    }

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    public void hideProgress() {
        activity.hideProgress();
    }

    public void setProgressVisible(boolean visible) {
        activity.setProgressVisible(visible);
    }

    /**
     * Empty by default. updateNetworkState routes here, and BasePresenter.getThrowableMessage
     * calls it with true on network errors, so a subclass can override it to react to being
     * offline.
     */
    public void setOfflineMode(boolean offlineMode) {

    }

    public void updateNetworkState(boolean isOffline) {
        setOfflineMode(isOffline);
    }

    public void showAlertDialog(String title, String message, DialogInterface.OnClickListener onYesListener, String yesButtonTitle, DialogInterface.OnClickListener onNoListener, String noButtonTitle, boolean cancelable) {
        activity.showAlertDialogWithButtons(message, title, onYesListener, yesButtonTitle, onNoListener, noButtonTitle, cancelable);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getView();
        // Either the service or the root view may be null, for example before onCreateView or
        // after onDestroyView; in that case nothing is hidden.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showDialog(String message, PermissionUtils.PermissionCallback callback) {
        activity.showDialog(message, callback);
    }

    /**
     * The method's own T, bounded by Activity, shadows the class's T.
     */
    public <T extends Activity> void openActivityForResult(Class<T> activityClass, Bundle bundle, int requestCode) {
        // Returns quietly before onAttach. startActivityForResult on the fragment delivers the
        // result to this fragment's onActivityResult.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public abstract void injectDependencies();

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    public String getTagName() {
        // Uses the fully qualified runtime class name, so each subclass gets its own tag.
        return getClass().getName();
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without the broadcase_action extra are dropped even when their action
            // matches the filter.
            if (intent != null && intent.hasExtra("broadcase_action")) {
                onBroadcastReceived(intent);
            }
        }
    };

    /**
     * Empty hook that a subclass can override to handle broadcasts that passed the extra check.
     */
    public void onBroadcastReceived(Intent intent) {
    }

    @Override
    public void onItemChanged(int position, BaseItem item) {

    }
}
