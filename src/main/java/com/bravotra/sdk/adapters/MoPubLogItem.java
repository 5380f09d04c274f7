/*
 * Builds a JSON log record describing a MoPub ad event: the WebView user agent, the given id,
 * invh, message and facility, the app package name, a fixed core tag and the
 * "mopub-intent-ad-report" entry from localExtras. Any failure while building it, including that
 * entry being absent, makes the method return null instead of throwing.
 */
package com.bravotra.sdk.adapters;

import android.content.Context;
import android.webkit.WebView;

import java.util.Map;

import org.json.JSONObject;

public class MoPubLogItem {

    public static final String[] short_message = { "onLoad", "onError", "onLoaded" };

    public static JSONObject getJSON(Context context, String id, String invh, String short_message, String facility, Map<String, Object> localExtras) {
        try {
            JSONObject jsonObject = new JSONObject();
            // A throwaway WebView is created only to read the device's default user agent string,
            // so this must run where a WebView can be constructed.
            WebView web = new WebView(context);

            jsonObject.put("ua", web.getSettings().getUserAgentString());
            jsonObject.put("id", id);
            jsonObject.put("host", context.getPackageName());
            jsonObject.put("core", "Core_3.1.6");
            jsonObject.put("invh", invh);
            jsonObject.put("short_message", short_message);
            jsonObject.put("facility", facility);

            jsonObject.put("mopub-intent-ad-report", localExtras.get("mopub-intent-ad-report").toString());
            return jsonObject;
        } catch (Throwable e) {
        }

        return null;
    }

}
