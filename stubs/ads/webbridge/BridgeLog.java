// Stand-in for the viewability SDK's log (the ad SDK's measurement part, kept in the tree's ads.webbridge package, not served, not run): writes to the Android log.
package ads.webbridge;

import android.util.Log;

public final class BridgeLog {

    private BridgeLog() {
    }

    public static void log(int priority, String tag, Object source, String message) {
        Log.println(priority, tag, source + ": " + message);
    }
}
