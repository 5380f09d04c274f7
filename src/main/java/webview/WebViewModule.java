/*
 * Declares an AdModule that passes fixed identifying strings, null BASE_URI and BASE_URL, and 1 to
 * its superclass. register does nothing.
 */
package webview;

import android.content.Context;

import com.adkit.ads.AdModule;

import java.net.URI;
import java.net.URL;

public class WebViewModule extends AdModule {

    public static final URI BASE_URI = null;
    public static final URL BASE_URL = null;

    public WebViewModule(Context context) {
        super(context, "com.verizon.ads.webview", "WebView", "1.7.0-6eeec1c", "Verizon", BASE_URI, BASE_URL, 1);
    }

    @Override
    public void register() {
    }

    @Override
    public boolean isEnabled() {
        // Unconditionally true.
        return true;
    }
}
