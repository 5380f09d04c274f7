// Stand-in for the MoPub SDK (com.mopub, ad network SDK, not run here): a loaded native ad, drawn by the renderer that supports it, and the listener told of its impressions and clicks.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final MoPubStaticNativeAdRenderer renderer;
    private final StaticNativeAd baseNativeAd;
    private MoPubNativeEventListener moPubNativeEventListener;

    NativeAd(MoPubStaticNativeAdRenderer renderer, StaticNativeAd baseNativeAd) {
        this.renderer = renderer;
        this.baseNativeAd = baseNativeAd;
    }

    public Object getBaseNativeAd() {
        return baseNativeAd;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.moPubNativeEventListener = listener;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return renderer.createAdView(context, parent);
    }

    public void renderAdView(View view) {
        renderer.renderAdView(view, baseNativeAd);
    }
}
