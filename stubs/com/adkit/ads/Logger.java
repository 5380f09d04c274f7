// Stand-in for the Verizon Ads SDK (ad network SDK, named com.adkit.ads here, not run): the SDK's logger, writing to the Android log.
package com.adkit.ads;

import android.util.Log;

public class Logger {

    private static int logLevel = Log.INFO;

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getInstance(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public static boolean isLogLevelEnabled(int level) {
        return level >= logLevel;
    }

    public static void logException(Throwable throwable) {
        Log.e("AdKit", "Exception", throwable);
    }

    public void debug(String message) {
        if (isLogLevelEnabled(Log.DEBUG)) Log.d(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void error(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
