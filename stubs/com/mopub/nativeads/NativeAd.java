// Stand-in for the MoPub SDK (com.mopub, ad network SDK, not run here): a loaded native ad and the listener told of its impressions and clicks.
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final Object baseNativeAd;
    private MoPubNativeEventListener moPubNativeEventListener;

    public NativeAd(Object baseNativeAd) {
        this.baseNativeAd = baseNativeAd;
    }

    public Object getBaseNativeAd() {
        return baseNativeAd;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.moPubNativeEventListener = listener;
    }
}
