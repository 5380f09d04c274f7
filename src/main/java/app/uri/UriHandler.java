package app.uri;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ads.adapter.AdAdapter;
import com.adkit.ads.AdContext;
import com.adkit.ads.CustomTabs;
import com.adkit.ads.Logger;
import com.adkit.ads.support.state.UrlHandler;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles uri experiences by opening the first usable uri.
 */
public class UriHandler implements AdAdapter {
    public static final Logger LOGGER = Logger.getInstance(UriHandler.class);

    public Context context;

    public UriHandler(Context context) {
        this.context = context;
    }

    /**
     * <p/>
     * If the uri element was of type "internalBrowser" and custom tabs are available, a custom tab is launched
     * for the uri and a "customTabOpen" event is sent to the listener.
     * <p/>
     * Otherwise the OS is allowed to decide how to handle the uri. This could result in the external browser or
     * another application displaying the uri. On success an "adLeftApplication" event is sent to the listener.
     * <p/>
     * The first handleable uri element will be processed. It is therefore important to indicate the fallback
     * action after any platform specific actions.
     * <p/>
     * If none of the elements can be handled then no action will be taken.
     *
     * @param context       The {@link Context} for this call.
     * @param eventListener The listener for any events which may occur with the ad.
     * @param eventPayload  The payload used to intialize the ad.
     */
    @Override
    public void initialize(Context context, AdAdapter.AdapterEventListener eventListener, JSONObject eventPayload) {
        if (eventPayload == null) {
            LOGGER.warn("arguments cannot be null.");
            return;
        }
        Context ctx;
        if (context == null) {
            LOGGER.debug("No context provided.  Falling back to application context.");
            // A null argument falls back to the context given at construction.
            ctx = this.context;
        } else {
            ctx = context;
        }
        try {
            // A missing or non-array "uris" ends the whole call through the outer catch, and the
            // listener gets no event.
            JSONArray uriElements = eventPayload.getJSONArray("uris");
            for (int i = 0; i < uriElements.length(); i++) {
                // A bad element, either not an object or without "uri", is logged and skipped so
                // that later elements still act as fallbacks.
                try {
                    JSONObject uriElement = uriElements.getJSONObject(i);
                    String uriString = uriElement.getString("uri");
                    // The type is optional and matched case-insensitively. For example,
                    // "InternalBrowser" counts, while an absent type goes straight to openUri.
                    String typeString = uriElement.optString("type", null);
                    boolean internal = ("internalBrowser".equalsIgnoreCase(typeString));
                    // If no custom tab can be launched, this same uri falls through to openUri
                    // rather than moving on to the next element.
                    if (internal && supportsCustomTabs(ctx)) {
                        if (UrlHandler.launchCustomTab(ctx, uriString)) {
                            if (Logger.isLogLevelEnabled(Log.DEBUG)) {
                                LOGGER.debug(String.format("Launched custom tab activity for uri = %s", uriString));
                            }
                            Map<String, Object> data = new HashMap<String, Object>();
                            data.put("URI", uriString);
                            eventListener.onEvent("customTabOpen", data);
                            // Stops at the first uri that opens, so later elements are never tried
                            // and only one event is sent.
                            return;
                        }
                    }
                    if (openUri(ctx, uriString)) {
                        if (Logger.isLogLevelEnabled(Log.DEBUG)) {
                            LOGGER.debug(String.format("Fired intent for uri = %s", uriString));
                        }
                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put("URI", uriString);
                        eventListener.onEvent("adLeftApplication", data);
                        return;
                    }

                } catch (JSONException jex2) {
                    LOGGER.error("An error occurred parsing a URI element.", jex2);
                }
            }
            // Reached when every element failed or the array was empty. The listener gets no event
            // in that case.
            LOGGER.debug("No uri could be used.");
        } catch (JSONException jex1) {
            LOGGER.error("An error occurred parsing the URI elements.", jex1);
        }
    }

    /**
     * Loads nothing and reports completion right away.
     *
     * @param context         The {@code AdContext} for this call.
     * @param prepareListener The listener that will receive the callback.
     */
    @Override
    public void loadAd(AdContext context, AdAdapter.AdapterListener prepareListener, boolean isTransitional, JSONObject requestData) {
        if (prepareListener == null) {
            LOGGER.warn("PEXPrepareListener cannot be null.");
            return;
        }

        // There is nothing to prepare, so completion is reported at once with null.
        prepareListener.onComplete(null);
    }

    public Intent createIntent(Context context, String uriString) {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uriString));
        // Without FLAG_ACTIVITY_NEW_TASK, startActivity from a non-Activity context, such as the
        // application context, throws.
        if (!(context instanceof Activity)) {
            // This is needed if the URL is launched from a non-activity context
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public boolean openUri(Context context, String uri) {
        // An empty uri is reported as unusable, so the caller tries the next element.
        if (TextUtils.isEmpty(uri)) {
            LOGGER.debug("Empty string passed for uri.");
            return false;
        }
        if (context == null) {
            LOGGER.debug("context cannot be null");
            return false;
        }
        Intent intent = createIntent(context, uri);
        // Resolving first keeps startActivity from throwing ActivityNotFoundException when no app
        // handles the uri. Returning false lets the caller fall back.
        ComponentName componentName = resolveComponent(intent);
        if (componentName == null) {
            if (Logger.isLogLevelEnabled(Log.DEBUG)) {
                LOGGER.debug(String.format("No component could be found to handle uri = %s", uri));
            }
            return false;
        } else {
            context.startActivity(intent);
            return true;
        }
    }

    public boolean supportsCustomTabs(Context context) {
        CustomTabs customTabs = new CustomTabs(context);
        return customTabs.isAvailable();
    }

    public ComponentName resolveComponent(Intent intent) {
        // Resolves with the package manager of the context given at construction, not the per-call
        // one.
        return intent.resolveActivity(context.getPackageManager());
    }

    /**
     * Releases this handler.
     * Only logs the call at present.
     */
    @Override
    public void release() {
        LOGGER.debug("release called.");
    }
}
