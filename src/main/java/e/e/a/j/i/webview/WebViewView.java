package e.e.a.j.i.webview;

import mail.client.core.base.BasePresenter;
import mail.client.core.base.BaseView;

public interface WebViewView<P extends BasePresenter> extends BaseView<P> {

    /**
     * Hide Progress
     */
    void hideProgress();

    /**
     * Takes a string resource id, not text.
     */
    void setTitle(int resId);

}
