/*
 * Session factory whose two methods each return a new listener with empty method bodies, ignoring
 * their arguments.
 */
package ads.webbridge;

import android.webkit.WebView;

public class BridgeFactory extends AdSessionFactory {
  @Override
  public PlaybackListener createVerifier(String str) {
    return new NoOpPlaybackListener();
  }

  @Override
  public WebListener createAdSession(WebView webView) {
    return new NoOpWebListener();
  }
}
