// Stand-in for the Verizon Ads SDK (com.verizon.ads, ad network SDK, not run): the web view an ad is shown in; it handles no link itself.
package com.verizon.ads.webview;

import android.content.Context;
import android.webkit.WebView;

import com.adkit.ads.AdError;

public class VASAdsWebView extends WebView {

    public interface Listener {
        void onClicked(VASAdsWebView webView);

        void onError(AdError error);
    }

    public Listener listener;

    public VASAdsWebView(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    public boolean handleUrl(String url) {
        return false;
    }
}
