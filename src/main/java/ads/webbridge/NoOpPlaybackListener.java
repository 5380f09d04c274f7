/*
 * Playback listener whose methods all do nothing: onPlayerEvent always returns false, and the
 * listener and result callback passed in are dropped rather than stored.
 */
package ads.webbridge;

import com.adkit.ads.BridgeListener;

import android.media.MediaPlayer;
import android.view.View;

import java.util.Map;

public final class NoOpPlaybackListener implements PlaybackListener {
  @Override
  public final boolean onPlayerEvent(Map<String, String> map, MediaPlayer mediaPlayer, View view) {
    return false;
  }

  @Override
  public final void onStart() {
  }

  @Override
  public final void setListener(BridgeListener bridgeListener) {
  }

  @Override
  public final void setResultCallback(ResultCallback resultCallback) {
  }
}
