/*
 * View contract for the choose-login screen. It adds nothing to BaseView.
 */
package app.login.choose;

import app.mvp.BasePresenter;
import app.mvp.BaseView;

public interface ChooseLoginView<P extends BasePresenter> extends BaseView<P> {
}
