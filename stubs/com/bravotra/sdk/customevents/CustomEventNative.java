// Stand-in for the BravoTra ad mediation SDK (com.bravotra.sdk, not served, not run): a native ad network adapter that the mediation SDK loads and shows.
package com.bravotra.sdk.customevents;

import android.content.Context;
import android.view.View;

import com.bravotra.sdk.nativeads.NativeAd;
import com.bravotra.sdk.nativeads.Tracker;

import java.util.List;
import java.util.Map;

public interface CustomEventNative {

    void load(Context context, CustomEventNativeListener listener, String customEventNativeData, List<Tracker> extraTrackers, Map<String, Object> localExtras);

    void registerViewForInteraction(View layout);

    interface CustomEventNativeListener {
        void onNativeReady(CustomEventNative customEventNative, NativeAd nativeAd);

        void onNativeError(Exception exception);

        void onNativeClicked(CustomEventNative customEventNative);
    }
}
