/*
 * View contract for the open-source screen, adding nothing to BaseView.
 */
package app.module.setting.opensource;

import app.mvp.BaseView;
import app.mvp.BasePresenter;

public interface OpenSourceView<P extends BasePresenter> extends BaseView<P> {

}
