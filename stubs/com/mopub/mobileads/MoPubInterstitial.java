// Stand-in for the MoPub SDK (com.mopub, ad network SDK, not run here): a full-screen ad shown as a plain dialog saying it is an ad.
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

/**
 * load makes the ad ready at once and tells the listener; show opens a dialog with a placeholder
 * text, and closing it reports the ad dismissed.
 */
public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;
    private Dialog dialog;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public Activity getActivity() {
        return activity;
    }

    public void load() {
        ready = true;
        if (listener != null) listener.onInterstitialLoaded(this);
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready || activity.isFinishing()) return;
        ready = false;
        TextView placeholder = new TextView(activity);
        placeholder.setText("Ad");
        placeholder.setOnClickListener(v -> {
            if (listener != null) listener.onInterstitialClicked(this);
        });
        dialog = new Dialog(activity);
        dialog.setContentView(placeholder);
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onInterstitialDismissed(this);
        });
        dialog.show();
        if (listener != null) listener.onInterstitialShown(this);
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
        listener = null;
        ready = false;
    }
}
