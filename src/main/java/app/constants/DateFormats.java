/*
 * Supplies date and time pattern strings, one shared formatter built from the 12-hour full
 * pattern, an item limit and three timeout values. BaseApiModule reads the timeouts when it builds
 * its HTTP client.
 */
package app.constants;

import app.format.DateTimeUtils;

import java.text.SimpleDateFormat;

public class DateFormats {
    /**
     * Public and non-final, so an assignment anywhere changes what getRefreshInterval returns; it
     * starts at 30000.
     */
    public static long refreshInterval = 30 * 1000;
    /**
     * Built once at class initialization from getFullDateTimeFormat12, and every caller of
     * getDateFormat gets this same instance.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(getFullDateTimeFormat12());

    public static long getRefreshInterval() {
        return refreshInterval;
    }

    public static SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    public static String getEmptyPattern() {
        return "";
    }

    public static String getWeekdayTime12hFormat() {
        return "EEEE, h:mma";
    }

    public static String getWeekdayTime24hFormat() {
        return "EEEE, HH:mm";
    }

    public static String getSlashDateFormat() {
        return "yyyy/MM/dd";
    }

    public static String getIso8601Format() {
        return "yyyy-MM-dd'T'HH:mm:ss'Z'";
    }

    public static String getTime24hFormat() {
        return "HH:mm";
    }

    public static String getTime12hFormat() {
        // "h" is an unpadded 12-hour hour followed by the marker, so 15:05 formats as 3:05PM in an
        // English locale, while getTime24hFormat gives 15:05.
        return "h:mma";
    }

    public static int getMaxItems() {
        return 10;
    }

    public static String getFullDateTimeFormat12() {
        return "EEE, MMM d, yyyy 'at' h:mma ZZZZ";
    }

    public static String getFullDateTimeFormat24() {
        return "EEE, MMM d, yyyy 'at' HH:mm ZZZZ";
    }

    //connection timeout
    public static int getReadTimeout() {
        // buildHttpClient passes these values to OkHttp in seconds, so 300 means five minutes for
        // each phase.
        return 300;
    }

    public static int getConnectTimeout() {
        return 300;
    }

    public static int getWriteTimeout() {
        return 300;
    }
}
