// Stand-in for the Verizon Ads SDK (com.verizon.ads, ad network SDK, not run): the SDK's entry point; no plugin is switched off here.
package com.verizon.ads;

public final class VASAds {

    private VASAds() {
    }

    public static boolean isPluginEnabled(String pluginId) {
        return pluginId != null;
    }

    /**
     * Told when an ad request has finished.
     */
    public interface AdRequestCallback {
    }
}
