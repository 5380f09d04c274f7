/*
 * Web page screen contract: set a title by string resource id and hide the progress indicator.
 */
package e.e.a.j.i.webview;

import app.mvp.BasePresenter;
import app.mvp.BaseView;

public interface WebViewView<P extends BasePresenter> extends BaseView<P> {

    /**
     * Hide Progress
     */
    void hideProgress();

    void setTitle(int resId);

}
