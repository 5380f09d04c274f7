// Stand-in for the viewability SDK's JavaScript bridge (the ad SDK's measurement part, kept in the tree's ads.webbridge package, not served, not run): keeps the state JsValueCallback reads and changes; with no ad web page here no further check is run.
package ads.webbridge;

public class JavaScriptBridge {

    private int attempts;
    private boolean bridgeConnected;
    private boolean adFound;
    private boolean gaveUp;

    public static int getAttempts(JavaScriptBridge bridge) {
        return bridge.attempts;
    }

    public static void incrementAttempts(JavaScriptBridge bridge) {
        bridge.attempts++;
    }

    public static boolean isBridgeConnected(JavaScriptBridge bridge) {
        return bridge.bridgeConnected;
    }

    public static void markBridgeConnected(JavaScriptBridge bridge) {
        bridge.bridgeConnected = true;
    }

    public static boolean isAdFound(JavaScriptBridge bridge) {
        return bridge.adFound;
    }

    public static void markAdFound(JavaScriptBridge bridge) {
        bridge.adFound = true;
    }

    public static void scheduleCheck(JavaScriptBridge bridge) {
    }

    public void giveUp() {
        gaveUp = true;
    }

    public void onAdDetected() {
    }
}
