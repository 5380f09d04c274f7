package app.videoplayer;

import android.content.Context;

import com.verizon.ads.videoplayer.VerizonVideoPlayerView;

import com.adkit.ads.AdModule;
import com.adkit.ads.AdRegistry;

import java.net.URI;
import java.net.URL;

/**
 * Video Player module.
 */
public class VideoPlayerPlugin extends AdModule {

    /** The string for organization "Verizon". */
    private static final String ORGANIZATION = "Verizon";

    /** The URI passed to the module base; not set. */
    public static final URI helpUri = null;

    /** The URL passed to the module base; not set. */
    public static final URL helpUrl = null;

    /**
     * Creates the module.
     */
    public VideoPlayerPlugin(Context context) {
        // Everything passed here is fixed. The help URI and URL are always null, and the final
        // argument is always 1.
        super(context, "com.verizon.ads.videoplayer", "VideoPlayer", "1.5.0-78ba632", ORGANIZATION, helpUri, helpUrl, 1);
    }

    @Override
    public void register() {

        // Each call to register() creates a new Factory instance under the same key.
        AdRegistry.register("video/player-v1", new VerizonVideoPlayerView.Factory());
    }

    @Override
    public boolean isEnabled() {
        // This check always reports enabled.
        return true;
    }
}
