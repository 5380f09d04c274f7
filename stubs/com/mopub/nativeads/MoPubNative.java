// Stand-in for the MoPub SDK (com.mopub, ad network SDK, not run here): requests one native ad for an ad unit; the stand-in fills each request with a plain "Ad" placeholder for MoPub's static renderer, told to the listener on the main thread.
package com.mopub.nativeads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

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
        MoPubStaticNativeAdRenderer renderer = null;
        for (MoPubAdRenderer r : renderers) {
            if (renderer == null && r instanceof MoPubStaticNativeAdRenderer) renderer = (MoPubStaticNativeAdRenderer) r;
        }
        NativeAd ad = renderer == null ? null : new NativeAd(renderer, new StaticNativeAd("Ad"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad == null) listener.onNativeFail(NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR);
            else listener.onNativeLoad(ad);
        });
    }

    public void destroy() {
        renderers.clear();
    }
}
