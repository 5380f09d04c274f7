/*
 * Registers the module with the ad framework base class, passing fixed identifier, display name,
 * version and vendor strings, the two info links and a final integer. isEnabled always reports
 * true, and register does nothing.
 */
package quanelix;

import android.content.Context;

import com.adkit.ads.AdModule;
import com.adkit.ads.Logger;

import java.net.URI;
import java.net.URL;

public class QuaneLixPlugin extends AdModule {

    public static final URI infoUri;

    public static final URL infoUrl;

    static {
        Logger.getInstance(QuaneLixPlugin.class);
        // Both info fields are set to null here, so the constructor passes null for both links.
        infoUri = null;
        infoUrl = null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void register() {
    }

    /**
     * Creates the plugin with its registration information.
     */
    public QuaneLixPlugin(Context context) {
        super(context,
                "com.verizon.ads.quanelix",
                "Native Placement",
                "1.9.0-cb9a1c4",
                "Verizon",
                infoUri,
                infoUrl,
                1);
    }
}
