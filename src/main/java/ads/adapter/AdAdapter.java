/*
 * Defines the contract for an ad network adapter: setup with a JSON config, ad loading reported
 * through a completion callback carrying an AdError, and release. Named events go to a separate
 * listener.
 */
package ads.adapter;

import com.adkit.ads.AdContext;
import com.adkit.ads.AdError;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public interface AdAdapter {

    void initialize(Context context, AdapterEventListener listener, JSONObject config);

    void loadAd(AdContext context, AdapterListener listener, boolean reload, JSONObject payload);

    void release();

    interface AdapterListener {
        void onComplete(AdError error);
    }

    interface AdapterEventListener {
        void onEvent(String event, Map<String, Object> args);
    }
}
