/*
 * Contract for tracking media playback: player events arrive as string maps with the player and
 * view, alongside start, listener and result-callback setup.
 */
package ads.webbridge;

import com.adkit.ads.BridgeListener;

import android.media.MediaPlayer;
import android.view.View;

import java.util.Map;

public interface PlaybackListener {
  boolean onPlayerEvent(Map<String, String> map, MediaPlayer mediaPlayer, View view);

  void onStart();

  void setListener(BridgeListener bridgeListener);

  void setResultCallback(ResultCallback resultCallback);
}
