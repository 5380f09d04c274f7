package e.b0.a.banner;

import android.content.Context;
import android.view.View;

import com.adkit.ads.AdError;
import com.adkit.ads.BannerSize;
import ads.adapter.Lifecycle;

/**
 * Expected order: setListener, load, show once isReady is true, then release when finished.
 */
public interface BannerAd extends Lifecycle {
    /**
     * @return banner is loaded.
     */
    boolean isReady();

    /**
     * If banner is loaded call this function to show banner.
     * Usages of this class must:
     * call setListener() before to provide callbacks.
     * call setPaused(false) to notify banner about app state
     */
    void show();

    /**
     * @return banner is shown.
     */
    boolean isShowing();

    /**
     * @return banner view element.
     */
    View getView();

    /**
     * Type of the size have been published in the callback
     */
    BannerSize getSize();

    /**
     * @param paused is false when the app is in foreground.
     */
    void setPaused(boolean paused);

    /**
     * Listeners will be called on UIthread. Set null to remove the subscription to prevent memory leaks.
     */
    void setListener(BannerListener listener);

    /**
     * @param callback result listener.
     */
    void load(Context context, int adSize, LoadCallback callback);

    void pause();

    /**
     * Clean up resources.
     */
    void release();

    /**
     * These callbacks are for the displayed banner and stay separate from the LoadCallback passed
     * to load().
     */
    interface BannerListener {
        void onImpression();
        void onError(AdError error);
        void onOpened();
        void onClicked();
        void onLeftApplication();
        void onClosed();
    }

    /**
     * Check for a null error before calling show(), since any other value reports a failed load.
     */
    interface LoadCallback {
        /**
         * Called at any outcome of the load-call.
         * @param error Can be null if loaded successfully.
         */
        void onResult(AdError error);
    }
}
