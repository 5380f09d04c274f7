/*
 * View contract for the unlock screen, which shows a confirm popup anchored on a view.
 */
package app.ui.passcode.unlock;

import android.view.View;

import app.mvp.BasePresenter;
import app.mvp.BaseView;

public interface UnlockView<P extends BasePresenter> extends BaseView<P> {
    void showPopupConfirm(View view);
}
