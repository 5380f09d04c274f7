package app.prefs;

import android.content.Context;
import android.text.TextUtils;

import e.i.d.g_2;
import e.x.a.b_2;

/**
 * All state is static. Every put and remove does nothing, and every get returns its default, until
 * init has set appContext.
 */
public class PreferenceStore {
    public static Context appContext = null;

    public static String toJson(Object object) {
        g_2 gson = new g_2();
        gson.c();

        return gson.b().r(object);
    }

    /**
     * Returns null for null or empty input. Whitespace is trimmed before parsing.
     */
    public static <T> T parseJson(String json, Class<T> objectType) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        g_2 gson = new g_2();
        gson.c();
        return gson.b().i(json.trim(), objectType);
    }


    public static void clear() {
        if (appContext != null) {
            e.x.a.a.e(appContext).a().a();
        }
    }

    /**
     * appContext is assigned last, so if building throws, the store stays inactive.
     */
    public static void init(Context context) {
        b_2.a builder = new b_2.a(context);
        builder.b(true);
        builder.a();
        appContext = context;
    }

    public static void removeStore(String key) {
        if (appContext != null) {
            e.x.a.a.e(appContext).c(key).a();
        }
    }

    /**
     * Null or empty values are skipped and any earlier value stays. Use removeStore to delete a
     * key.
     */
    public static void putString(String key, String value) {
        if (appContext != null && !TextUtils.isEmpty(value)) {
            e.x.a.a.c_2 editor = e.x.a.a.e(appContext).d(key);
            editor.e(value);
            editor.a();
        }
    }

    public static void putLong(String key, long value) {
        if (appContext != null) {
            e.x.a.a.c_2 editor = e.x.a.a.e(appContext).d(key);
            editor.d(value);
            editor.a();
        }
    }

    public static void putInt(String key, int value) {
        if (appContext != null) {
            e.x.a.a.c_2 editor = e.x.a.a.e(appContext).d(key);
            editor.c(value);
            editor.a();
        }
    }

    public static void putBoolean(String key, boolean value) {
        if (appContext != null) {
            e.x.a.a.c_2 editor = e.x.a.a.e(appContext).d(key);
            editor.b(value);
            editor.a();
        }
    }

    /**
     * A null value removes the key rather than storing it.
     */
    public static void putObject(String key, Object value) {
        if (appContext != null) {
            if (value != null) {
                e.x.a.a.c_2 editor = e.x.a.a.e(appContext).d(key);
                editor.e(toJson(value));
                editor.a();
            } else {
                removeStore(key);
            }
        }
    }

    public static String getString(String key, String defaultValue) {
        if (appContext != null) {
            return e.x.a.a.e(appContext).b(key).d(defaultValue).a();
        }
        return defaultValue;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        if (appContext != null) {
            return e.x.a.a.e(appContext).b(key).a(defaultValue).a();
        }
        return defaultValue;
    }

    public static long getLong(String key, long defaultValue) {
        if (appContext != null) {
            return e.x.a.a.e(appContext).b(key).c(defaultValue).a();
        }
        return defaultValue;
    }

    public static int getInt(String key, int defaultValue) {
        if (appContext != null) {
            return e.x.a.a.e(appContext).b(key).b(defaultValue).a();
        }
        return defaultValue;
    }
    /**
     * Returns null before init. It also returns null when both the stored value and jsonDef are
     * null or empty.
     */
    public static <T> T getParsedObject(String key, String jsonDef, java.lang.Class<T> type){
        if (appContext != null) {
            String json = getString(key, jsonDef);
            return parseJson(json,  type);
        }
        return null;
    }
}
