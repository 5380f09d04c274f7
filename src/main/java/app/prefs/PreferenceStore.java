/*
 * Static wrapper over the default SharedPreferences that stores primitives and JSON-encoded
 * objects. init must run first to set the shared appContext. Until then every write is dropped,
 * and every read returns its default, or null for objects. Objects are written through toJson and
 * read back through parseJson, and both handle only @Expose fields.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;

public class PreferenceStore {
    public static Context appContext = null;

    public static String toJson(Object object) {
        GsonBuilder gson = new GsonBuilder();
        // Only fields marked @Expose are written; all others are left out of the JSON.
        gson.excludeFieldsWithoutExposeAnnotation();

        return gson.create().toJson(object);
    }

    public static <T> T parseJson(String json, Class<T> objectType) {
        // Null or empty JSON yields null without calling Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        GsonBuilder gson = new GsonBuilder();
        gson.excludeFieldsWithoutExposeAnnotation();
        return gson.create().fromJson(json.trim(), objectType);
    }


    public static void clear() {
        if (appContext != null) {
            preferences().edit().clear().apply();
        }
    }

    public static void init(Context context) {
        // Loads the default preferences once with the given context before keeping that context
        // for every later call.
        PreferenceManager.getDefaultSharedPreferences(context);
        appContext = context;
    }

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public static void removeStore(String key) {
        if (appContext != null) {
            preferences().edit().remove(key).apply();
        }
    }

    public static void putString(String key, String value) {
        // Null or empty values are ignored, so any old value under key stays; use removeStore to
        // clear it.
        if (appContext != null && !TextUtils.isEmpty(value)) {
            SharedPreferences.Editor editor = preferences().edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static void putLong(String key, long value) {
        if (appContext != null) {
            SharedPreferences.Editor editor = preferences().edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public static void putInt(String key, int value) {
        if (appContext != null) {
            SharedPreferences.Editor editor = preferences().edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public static void putBoolean(String key, boolean value) {
        if (appContext != null) {
            SharedPreferences.Editor editor = preferences().edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public static void putObject(String key, Object value) {
        if (appContext != null) {
            if (value != null) {
                SharedPreferences.Editor editor = preferences().edit();
                editor.putString(key, toJson(value));
                editor.apply();
            } else {
                removeStore(key);
            }
        }
    }

    /**
     * Reading a key stored as another type makes SharedPreferences throw ClassCastException rather
     * than return the default.
     */
    public static String getString(String key, String defaultValue) {
        if (appContext != null) {
            return preferences().getString(key, defaultValue);
        }
        return defaultValue;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        if (appContext != null) {
            return preferences().getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public static long getLong(String key, long defaultValue) {
        if (appContext != null) {
            return preferences().getLong(key, defaultValue);
        }
        return defaultValue;
    }

    public static int getInt(String key, int defaultValue) {
        if (appContext != null) {
            return preferences().getInt(key, defaultValue);
        }
        return defaultValue;
    }
    public static <T> T getParsedObject(String key, String jsonDef, java.lang.Class<T> type){
        // Without a context this returns null even when jsonDef is given. Otherwise jsonDef is
        // used only when key is absent, and it is parsed the same way as a stored value.
        if (appContext != null) {
            String json = getString(key, jsonDef);
            return parseJson(json,  type);
        }
        return null;
    }

    public static void remove(String key) {
        removeStore(key);
    }

    public static <T> T getObject(String key, String jsonDef, java.lang.Class<T> type) {
        return getParsedObject(key, jsonDef, type);
    }
}
