/*
 * Single-method callback that receives a BridgeEvent as its result.
 */
package ads.webbridge;

import com.adkit.ads.BridgeEvent;

public interface ResultCallback {
  void onResult(BridgeEvent bridgeEvent);
}
