package app.uri;

import android.content.Context;

import com.adkit.ads.AdModule;
import com.adkit.ads.AdRegistry;
import com.adkit.ads.Logger;

import java.net.URI;
import java.net.URL;

/**
 * {@code UriExperience} registers the {@link HandlerFactory} which creates
 * handlers for uri experiences.
 */
public class UriExperience extends AdModule {
    static {
        // Runs once when the class loads, and the returned logger is not kept.
        Logger.getInstance(UriExperience.class);
    }

    /**
     * The base URI.
     */
    public static final URI BASE_URI = null;

    /**
     * The base URL.
     */
    public static final URL BASE_URL = null;

    public HandlerFactory handlerFactory;

    /**
     * Constructs a new {@code UriExperience} instance.
     *
     * @param context The application context.
     */
    public UriExperience(Context context) {
        // BASE_URI and BASE_URL are always null here.
        super(context, "com.verizon.ads.uriexperience", "Uri Experience", "2.4.0-aefdc75", "Verizon", BASE_URI, BASE_URL, 1);
        // One factory is created per module and reused for its registration.
        handlerFactory = new HandlerFactory(context);
    }

    /**
     * Registers handlers for the experience types this module supports:
     * <p>
     * <ul>
     * <li>experience/uri-v1</li>
     * </ul>
     */
    @Override
    public void register() {
        // Payloads of type experience/uri-v1 go to the factory, which builds a fresh UriHandler
        // for each request.
        AdRegistry.register("experience/uri-v1", handlerFactory);
    }

    /**
     * Gets whether this module is enabled.
     *
     * @return {@code true} in all cases
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

}
