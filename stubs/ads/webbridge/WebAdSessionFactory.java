// Stand-in for the viewability SDK's web ad-session factory (the ad SDK's measurement part, kept in the tree's ads.webbridge package, not served, not run): measures nothing, so its sessions and verifiers are the no-op ones.
package ads.webbridge;

import android.webkit.WebView;

public class WebAdSessionFactory extends AdSessionFactory {

    @Override
    public WebListener createAdSession(WebView webView) {
        return new NoOpWebListener();
    }

    @Override
    public PlaybackListener createVerifier(String type) {
        return new NoOpPlaybackListener();
    }
}
