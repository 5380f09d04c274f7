/*
 * Lazily created singleton. The first call tries BridgeSessionProvider and falls back to
 * BasicBridge if that constructor throws; synchronization stops concurrent first calls from
 * creating two.
 */
package ads.webbridge;

import com.adkit.ads.Logger;

public abstract class SessionProvider
{

    public static SessionProvider instance;

    public static synchronized SessionProvider getInstance()
    {
        if (instance == null) {
            try {
                instance = new BridgeSessionProvider();
            } catch (Exception e) {
                Logger.logException(e);
                instance = new BasicBridge();
            }
        }

        return instance;
    }

}
