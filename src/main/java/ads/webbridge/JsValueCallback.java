/*
 * Reads each string result of a JavaScript evaluation that polls a web view for an ad, and updates
 * the bridge's attempt count, connection flag and ad-found flag from it.
 */
package ads.webbridge;

import android.webkit.ValueCallback;

public final class JsValueCallback implements ValueCallback {
  public JavaScriptBridge bridge;

  public JsValueCallback(JavaScriptBridge javaScriptBridge) {
    this.bridge = javaScriptBridge;
  }

  @Override
  public final void onReceiveValue(Object obj) {
    // The value is assumed to be a String; any other type fails this cast.
    String str = (String) obj;
    if (str == null || str.equalsIgnoreCase("null") || str.equalsIgnoreCase("false")) {
      BridgeLog.log(3, "JavaScriptBridge", bridge,
          new StringBuilder("Received value is:").append(str != null ? "(String)" + str : "null").toString());
      // The count is read before this reply is added, so giveUp runs once 150 earlier failed
      // replies have been counted, and counting still continues afterwards.
      if (JavaScriptBridge.getAttempts(bridge) >= 150) {
        BridgeLog.log(3, "JavaScriptBridge", bridge, "Giving up on finding ad");
        bridge.giveUp();
      }
      JavaScriptBridge.incrementAttempts(bridge);
      // A "false" answer means the script is running but has not found the ad yet
      if (str != null && str.equalsIgnoreCase("false") &&
        !JavaScriptBridge.isBridgeConnected(bridge)) {
        JavaScriptBridge.markBridgeConnected(bridge);
        BridgeLog.log(3, "JavaScriptBridge", bridge, "Bridge connection established");
      }
    } else if (str.equalsIgnoreCase("true")) {
      if (!JavaScriptBridge.isAdFound(bridge)) {
        JavaScriptBridge.markAdFound(bridge);
        BridgeLog.log(3, "JavaScriptBridge", bridge, "Javascript has found ad");
        bridge.onAdDetected();
      }
      JavaScriptBridge.scheduleCheck(bridge);
    } else {
      BridgeLog.log(3, "JavaScriptBridge", bridge, "Received unusual value from Javascript:" + str);
    }
  }
}
