package app.webcontroller;

import android.content.Context;

import com.adkit.ads.AdModule;
import com.adkit.ads.Logger;

import java.net.URI;
import java.net.URL;

/**
 * Web Controller module.
 */
public class WebControllerPlugin extends AdModule {

    /** Logger instance for this class. */
    public static final Logger logger =
            Logger.getInstance(WebControllerPlugin.class);
    /** The string for organization "Verizon". */
    private static final String ORGANIZATION = "Verizon";
    /** The URI passed to the module base; not set. */
    public static final URI helpUri = null;
    /** The URL passed to the module base; not set. */
    public static final URL helpUrl = null;

    /**
     * Creates the module.
     */
    public WebControllerPlugin(Context context) {
        super(context, "com.verizon.ads.webcontroller", "Web Controller", "1.3.0-1b51ca3", ORGANIZATION, helpUri, helpUrl, 1);
    }

    /**
     * The method registers nothing, so calling it has no effect.
     */
    @Override
    public void register() {
    }

    @Override
    public boolean isEnabled() {
        // A debug line is written on every isEnabled() call, not just the first. After logging,
        // the method always reports enabled.
        logger.debug("Preparing WebControllerPlugin");
        return true;
    }
}
