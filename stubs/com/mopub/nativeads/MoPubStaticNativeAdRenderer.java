// Stand-in for the MoPub SDK (com.mopub, ad network SDK, not run here): the renderer for MoPub's own native ads, into the layout of the app's view binder.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    public final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    public void renderAdView(View view, StaticNativeAd ad) {
        ((TextView) view.findViewById(viewBinder.titleId)).setText(ad.getTitle());
    }
}
