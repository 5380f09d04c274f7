package app.login.outlook;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import rx.Subscriber;

/**
 * Forwards WebView page load progress, from 0 to 100, to the subscriber of the progress observable.
 */
public class ProgressWebChromeClient extends WebChromeClient {
    public final Subscriber<? super Integer> progressListener;

    /**
     * @param presenter not used
     * @param progressListener receives the page loading progress
     */
    public ProgressWebChromeClient(OutlookLoginPresenter presenter,
        Subscriber<? super Integer> progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Once the callback is cancelled, later progress events are dropped instead of updating
        // it.
        if (!this.progressListener.isUnsubscribed()) {
            this.progressListener.onNext(progress);
        }
    }
}
