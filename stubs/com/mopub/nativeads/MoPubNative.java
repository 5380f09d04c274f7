// Stand-in for the MoPub SDK (com.mopub, ad network SDK, not run here): requests one native ad for an ad unit; with no ad server here every request ends in the listener's onNativeFail with NETWORK_NO_FILL.
package com.mopub.nativeads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MoPubNative {

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final Activity activity;
    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private final List<MoPubAdRenderer> renderers = new ArrayList<>();

    public MoPubNative(Activity activity, String adUnitId, MoPubNativeNetworkListener listener) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        renderers.add(renderer);
    }

    public void makeRequest(RequestParameters requestParameters) {
        listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
    }
}
