/*
 * Declares what a presenter may ask of its screen: a context, progress, messages, errors and
 * offline state. BasePresenter calls setPresenter from its constructor, after reading getContext.
 */
package app.mvp;

import android.content.Context;

public interface BaseView<P extends BasePresenter> {
    Context getContext();

    void showProgressMessage(int resId, boolean cancelable);

    void showMessage(String message);

    void showMessageRes(int resId);

    void showError(String message);

    void showErrorRes(int resId);

    void setPresenter(P presenter);

    void hideProgress();

    void setProgressVisible(boolean visible);

    void setOfflineMode(boolean offlineMode);

    void showToast(int resId);

    void showToast(String message);

    void showErrorDialog(String message);

    void showErrorMessage(int resError);

    void showProgress(boolean isCancel);

    void showProgress(int resMessage, boolean isCancel);

    void updateNetworkState(boolean isOffline);
}
