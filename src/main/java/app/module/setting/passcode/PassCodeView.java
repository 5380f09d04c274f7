/*
 * View contract for the passcode screen, adding nothing to BaseView.
 */
package app.module.setting.passcode;

import app.mvp.BaseView;
import app.mvp.BasePresenter;

public interface PassCodeView<P extends BasePresenter> extends BaseView<P> {

}
