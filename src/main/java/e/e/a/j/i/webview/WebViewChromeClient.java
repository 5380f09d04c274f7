/*
 * Forwards WebView page-load progress values (0 to 100) into an Rx subscriber while it is still
 * subscribed.
 */
package e.e.a.j.i.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebViewChromeClient extends WebChromeClient {

    public final rx.Subscriber<? super Integer> progressEmitter;

    public WebViewChromeClient(WebViewPresenter presenter, rx.Subscriber<? super Integer> progressEmitter) {
        this.progressEmitter = progressEmitter;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The isUnsubscribed check stops events from being pushed after the subscription has been
        // released.
        if (!progressEmitter.isUnsubscribed()) {
            progressEmitter.onNext(newProgress);
        }
    }
}
