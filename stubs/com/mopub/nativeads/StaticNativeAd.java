// Stand-in for the MoPub SDK (com.mopub, ad network SDK, not run here): the content of a MoPub native ad; the stand-in's ad is a plain placeholder titled "Ad".
package com.mopub.nativeads;

public class StaticNativeAd {
    private final String title;

    StaticNativeAd(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
