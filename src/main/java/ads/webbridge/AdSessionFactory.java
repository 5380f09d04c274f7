/*
 * Abstract source of web ad session listeners and type-keyed playback verifiers; create() picks
 * the concrete factory.
 */
package ads.webbridge;

import com.adkit.ads.Logger;

import android.webkit.WebView;

public abstract class AdSessionFactory {

    public abstract WebListener createAdSession(WebView webView);

    public abstract PlaybackListener createVerifier(String type);

    public static AdSessionFactory create() {
        try {
            return new WebAdSessionFactory();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return new BridgeFactory();
    }

}
