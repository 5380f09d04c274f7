/*
 * Routes a web view's load errors, renderer crashes and link taps. For a VASAdsWebView, load
 * errors become AdError reports to its listener. Links go first to the view's handleUrl, then to
 * UrlHandler.openUrl. A crashed renderer's view is detached and destroyed.
 */
package webview;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.verizon.ads.webview.VASAdsWebView;

import com.adkit.ads.AdError;
import com.adkit.ads.support.state.UrlHandler;

public class AdsWebViewClient extends WebViewClient {

    public static final String TAG = AdsWebViewClient.class.getSimpleName();

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only a VASAdsWebView has a listener, so errors from any other WebView are dropped.
        if (view instanceof VASAdsWebView) {
            VASAdsWebView adsWebView = (VASAdsWebView) view;
            String detailedError = String.format("WebView error code: %d, description: %s, failing url: %s", errorCode,
                    description, failingUrl);
            // The WebView error code survives only in the message text; the AdError itself gets
            // -1.
            adsWebView.listener.onError(new AdError(TAG, detailedError, -1));
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Returning true below tells the platform the crash was handled, so the app process is not
        // killed with it.
        super.onRenderProcessGone(view, detail);
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
                // The view is destroyed only after it is removed from its parent; a view with no
                // ViewGroup parent is left untouched.
                view.destroy();
            }
        }
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (view instanceof VASAdsWebView) {
            VASAdsWebView adsWebView = (VASAdsWebView) view;
            if (adsWebView.handleUrl(url)) {
                return true;
            }
            // Runs only when handleUrl declined the URL, and onClicked fires only if openUrl
            // succeeds.
            if (UrlHandler.openUrl(view.getContext(), url)) {
                adsWebView.listener.onClicked(adsWebView);
            }
            // Returning true even when openUrl fails means the web view never navigates to the URL
            // itself.
            return true;
        }
        return false;
    }
}
