// Stand-in for the MoPub SDK (com.mopub, ad network SDK, not run here): where native ads go in a list.
package com.mopub.nativeads;

public class MoPubNativeAdPositioning {

    /**
     * Positions that MoPub's ad server sends; with no ad server here, no position is ever given.
     */
    public static class MoPubServerPositioning {
    }
}
