package app.login.outlook;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import progress.ProgressCallback;

/**
 * Forwards WebView page load progress, from 0 to 100, to a ProgressCallback.
 */
public class ProgressWebChromeClient extends WebChromeClient {
    public final ProgressCallback progressListener;

    /**
     * @param presenter not used
     * @param progressListener receives the page loading progress
     */
    public ProgressWebChromeClient(OutlookLoginPresenter presenter,
        ProgressCallback progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Once the callback is cancelled, later progress events are dropped instead of updating
        // it.
        if (!this.progressListener.isCancelled()) {
            this.progressListener.setProgress(progress);
        }
    }
}
