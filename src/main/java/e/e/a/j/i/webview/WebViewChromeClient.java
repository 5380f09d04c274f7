package e.e.a.j.i.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Forwards page load progress (0 to 100) to the presenter's stream.
 */
public class WebViewChromeClient extends WebChromeClient {

    public final p.i_2 progressEmitter;

    public WebViewChromeClient(WebViewPresenter presenter, p.i_2 progressEmitter) {
        this.progressEmitter = progressEmitter;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Skips emitting once the subscriber has gone, so late progress after disposal is dropped.
        if (!progressEmitter.f()) {
            progressEmitter.d(newProgress);
        }
    }
}
