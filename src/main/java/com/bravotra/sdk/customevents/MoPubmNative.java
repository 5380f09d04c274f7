/*
 * Adapts a MoPub native ad to the SDK's own NativeAd model. load asks MoPub for an ad on the unit
 * id passed as customEventNativeData. On success it reads MoPub's raw ad JSON by reflection,
 * copies the click link, trackers, texts and images into bravoTraNativeAd, and calls
 * onNativeReady. registerViewForInteraction then depends on the context, listener and ad stored by
 * load: it attaches a click handler that opens the link and reports the click. Every failure is
 * reported through the listener's onNativeError rather than thrown.
 */
package com.bravotra.sdk.customevents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.bravotra.sdk.nativeads.ImageItem;
import com.bravotra.sdk.nativeads.NativeAd;
import com.bravotra.sdk.nativeads.TextItem;
import com.bravotra.sdk.nativeads.Tracker;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoPubmNative implements CustomEventNative {

    /**
     * Set only when load receives an Activity; MoPubNative is built from this reference.
     */
    public Activity activity;
    public Context context;
    public CustomEventNativeListener listener;

    /**
     * Stays null until a load gets past the reflection step; registerViewForInteraction refuses to
     * proceed while it is null.
     */
    public NativeAd bravoTraNativeAd;

    public MoPubmNative() {
        super();
        bravoTraNativeAd = null;
    }

    @Override
    public void load(final Context context, final CustomEventNativeListener listener, String customEventNativeData, final List<Tracker> extraTrackers, Map<String, Object> localExtras) {
        this.context = context;
        this.listener = listener;

        // A non-Activity context ends the load here with an error, and no MoPub request is made.
        if(!(context instanceof Activity)) {
            this.listener.onNativeError(new Exception("bravoTra >> MoPubNative error: must pass activity to loadInterstitial"));
            return;
        }

        activity = (Activity) context;

        final String adUnitId = customEventNativeData;

        MoPubNative.MoPubNativeNetworkListener networkListener = new MoPubNative.MoPubNativeNetworkListener() {

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {

                Log.d("BravoTraNative", "BravoTra MoPubNative Custom >> fail " + errorCode);
                listener.onNativeError(new Exception("BravoTra MoPubNative Custom >> fail " + errorCode) );

            }

            @Override
            public void onNativeLoad(com.mopub.nativeads.NativeAd ad) {

                Log.d("BravoTraNative", "BravoTra MoPubNative Custom >> load");

                try {

                    // MoPub clicks are forwarded as this adapter's click; impressions are ignored
                    // here.
                    ad.setMoPubNativeEventListener(new com.mopub.nativeads.NativeAd.MoPubNativeEventListener() {
                        @Override
                        public void onImpression(View view) {
                        }

                        @Override
                        public void onClick(View view) { 
                            listener.onNativeClicked(MoPubmNative.this);

                        }
                    });

                    // read the raw ad JSON held by MoPub's native ad via reflection
                    Field mJsonObjectField = ad.getBaseNativeAd().getClass().getDeclaredField("mJsonObject");
                    // getDeclaredField finds the field even if it is not public, and setAccessible
                    // allows it to be read. If MoPub's ad class has no such field, the
                    // NoSuchFieldException below reports the load as failed.
                    mJsonObjectField.setAccessible(true);
                    org.json.JSONObject json = (org.json.JSONObject) mJsonObjectField.get(ad.getBaseNativeAd());

                    bravoTraNativeAd = new NativeAd();

                    // "clk" and "clktracker" are both required; if either is missing, the load
                    // fails and onNativeReady is never called.
                    if (json.has("clk")) {
                        bravoTraNativeAd.setLink(json.getString("clk"));
                    } else {
                        listener.onNativeError(new Exception("no click url defined"));
                        return;
                    }

                    List<Tracker> mTrackerList = new ArrayList<Tracker>();
                    if (json.has("clktracker")) {
                        mTrackerList.add(new Tracker("tracker",  json.getString("clktracker")));
                    }  else {
                        listener.onNativeError(new Exception("no click tracker defined"));
                        return;
                    }

                    // The impression trackers are optional. A malformed "imptracker" array is only
                    // logged and the load continues. For example, with one click tracker, two
                    // impression URLs and one extra tracker, the list holds four entries in that
                    // order: tracker, imptracker, imptracker, extra.
                    if (json.has("imptracker")) {
                        try {

                            org.json.JSONArray imptrakers = json.getJSONArray("imptracker");
                            for (int j = 0; j < imptrakers.length(); j++) {
                                mTrackerList.add(new Tracker("imptracker", imptrakers.getString(j)));
                            }

                        } catch (org.json.JSONException e) {
                            Log.d("BravoTraNative", "BravoTra MoPubNative Custom >> imptracker json exception");
                        }
                    }

                    if (extraTrackers != null && extraTrackers.size() > 0) {
                        mTrackerList.addAll(extraTrackers);
                    }
                    bravoTraNativeAd.setTrackerList(mTrackerList);

                    // Only the keys present in the JSON become text items, added in the order cta,
                    // text, title.
                    List<TextItem> textItems = new ArrayList<TextItem>();
                    if(json.has("ctatext")) {
                        textItems.add(new TextItem("cta", json.getString("ctatext")));
                    }
                    if(json.has("text")) {
                        textItems.add(new TextItem("text", json.getString("text")));
                    }
                    if(json.has("title")) {
                        textItems.add(new TextItem("title", json.getString("title")));
                    }
                    bravoTraNativeAd.setTexts(textItems);

                    List<ImageItem> imageItems = new ArrayList<ImageItem>();
                    if(json.has("mainimage")) {

                        // Image sizes are not read from the JSON, so each image is recorded with a
                        // width and height of 0.
                        imageItems.add(new ImageItem("mainimage", json.getString("mainimage"), 0, 0));
                    }
                    if(json.has("iconimage")) {

                        imageItems.add(new ImageItem("iconimage", json.getString("iconimage"), 0, 0));
                    }
                    bravoTraNativeAd.setImages(imageItems);

                    // onNativeReady is reached only after every required field has been copied;
                    // any JSON error before this point goes to onNativeError instead.
                    listener.onNativeReady(MoPubmNative.this, bravoTraNativeAd);


                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                    listener.onNativeError(e);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    listener.onNativeError(e);
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                    listener.onNativeError(e);
                }


            }

        };

        MoPubNative mpn = new MoPubNative(activity, adUnitId, networkListener);

        // The renderer has no view binder. It is registered with MoPubNative before the request is
        // made.
        MoPubStaticNativeAdRenderer adapter = new MoPubStaticNativeAdRenderer(null);
        mpn.registerAdRenderer(adapter);

        RequestParameters mRequestParameters = new RequestParameters.Builder().build();
        mpn.makeRequest(mRequestParameters);
    }

    @Override
    public void registerViewForInteraction(View layout) {
        // Each precondition check logs a message and then reports it through the listener. When
        // load never ran, the listener is null, so the failure is only logged.
        if (layout == null) {
            Log.d("BravoTraNative", "layout is null");
            if (listener == null) {
                return;
            }
            listener.onNativeError(new Exception("layout is null"));
            return;
        }

        if (bravoTraNativeAd == null) {
            Log.d("BravoTraNative", "please load before registerViewForInteraction");
            if (listener == null) {
                return;
            }
            listener.onNativeError(new Exception("please load before registerViewForInteraction"));
            return;
        }

        // context is assigned by every call to load, even when load rejects it, so a null here
        // means load was never called.
        if (context == null) {
            Log.d("BravoTraNative", "please load before registerViewForInteraction");
            if (listener == null) {
                return;
            }
            listener.onNativeError(new Exception("please load before registerViewForInteraction"));
            return;
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse(bravoTraNativeAd.getLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW,  uri);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity launch the browser from any kind
                    // of Context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(intent);
                } catch (Exception ex) {
                    Log.d("BravoTraNative", "browser activity failed");
                } catch (Throwable ex) {
                    Log.d("BravoTraNative", "browser activity failed");
                }
                // The click is reported even if the browser launch fails, because both exception
                // handlers only log the failure.
                listener.onNativeClicked(MoPubmNative.this);
            }
        });

    }


}
