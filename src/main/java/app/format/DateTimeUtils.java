/*
 * Converts between epoch milliseconds, int epoch seconds and Date, and builds SimpleDateFormat
 * patterns that follow the device's date-part order and 12/24-hour setting. Pattern builders hand
 * their parts to formatLocalized, which reorders them using datePatternParts. Format helpers then
 * apply a pattern with format2 in the default time zone. Parse helpers return int seconds, with 0
 * for null or unparsable input, and the day checks compare Calendar year, month and day in the
 * default zone.
 */
package app.format;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;

import com.galtavel.app.application.AmosApplication;
import app.constants.DateFormats;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtils {

    /**
     * Each of these returns a pattern, not formatted text. Literal parts of the template such as
     * EEE, HH:mm or h:mma stay in place, while the %n$s slots follow the device order.
     */
    public static String monthYear(Context context){
        return formatLocalized(context, "%1$s, %2$s", "MMMM", "yyyy");
    }

    public static String monthDay(Context context){
        return formatLocalized(context, "%1$s %2$s", "MMM", "d");
    }

    public static String dateYear(Context context){
        return formatLocalized(context, "%1$s %2$s, %3$s", "MMM", "d", "yyyy");
    }

    /**
     * The hyphen before the time is what formatTimeRange splits on to pull out the time part.
     */
    public static String dayDateTime12h(Context context){
        return formatLocalized(context, "EEE, %1$s %2$s, %3$s-h:mma", "MMM", "d", "yyyy");
    }

    public static String dateTime24h(Context context){
        return formatLocalized(context, "%1$s %2$s, %3$s, HH:mm", "MMM", "d", "yyyy");
    }

    public static String dayDateTime24h(Context context){
        return formatLocalized(context, "EEE, %1$s %2$s, %3$s-HH:mm", "MMM", "d", "yyyy");
    }

    public static Date toDate(long j) {
        return new Date(j);
    }

    /**
     * Integer division truncates, so 1999 ms gives 1 s, and the long quotient is then narrowed to
     * int.
     */
    public static int millisToSeconds(long j) {
        return (int) (j / 1000);
    }

    public static int toEpochSeconds(long j) {
        return (int) (j / 1000);
    }

    /**
     * The 1000L literal makes the product long, so 3,000,000 s becomes 3,000,000,000 ms instead of
     * overflowing int.
     */
    public static long secondsToMillis(int seconds) {
        return seconds * 1000L;
    }

    public static int minutesToSeconds(int minutes) {
        return minutes * 60;
    }

    public static int nowSeconds() {
        return millisToSeconds(System.currentTimeMillis());
    }

    /**
     * Chooses the 24-hour or 12-hour pattern from DateFormats using the application-wide context,
     * so it follows the device setting at call time.
     */
    public static String datePattern() {
        DateFormat dateFormat = new DateFormat();
        AmosApplication aceApplication = AmosApplication.getInstance();
        return DateFormat.is24HourFormat(aceApplication) ? DateFormats.getFullDateTimeFormat24() : DateFormats.getFullDateTimeFormat12();
    }

    public static String shortDatePattern() {
        DateFormat dateFormat = new DateFormat();
        AmosApplication aceApplication = AmosApplication.getInstance();
        return DateFormat.is24HourFormat(aceApplication) ? DateFormats.getWeekdayTime24hFormat() : DateFormats.getWeekdayTime12hFormat();
    }

    public static String formatMillisTime(long j) {
        return format2(new Date(j), timeFormatPattern());
    }

    public static String timeFormatPattern() {
        DateFormat dateFormat = new DateFormat();
        AmosApplication aceApplication = AmosApplication.getInstance();
        return DateFormat.is24HourFormat(aceApplication) ? DateFormats.getTime24hFormat() : DateFormats.getTime12hFormat();
    }

    public static String formatDefault(Date date) {
        return format2(date, DateFormats.getIso8601Format());
    }

    /**
     * str is a time-zone ID, and TimeZone.getTimeZone falls back to GMT for IDs it does not
     * recognise.
     */
    public static String formatWithTimeZone(Date date, String str) {
        return formatInTimeZone(date, str, DateFormats.getIso8601Format());
    }

    public static String formatInTimeZone(Date date, String str, String str2) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(str2);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(str));
        return simpleDateFormat.format(date);
    }

    public static String formatIso(Date date) {
        return format2(date, DateFormats.getSlashDateFormat());
    }

    /**
     * Returns a pattern: the 24-hour variant ends in HH:mm and the 12-hour one in h:mma, both
     * after a localized month, day and year.
     */
    public static String formatTime(Context context) {
        DateFormat dateFormat = new DateFormat();
        AmosApplication aceApplication = AmosApplication.getInstance();
        return DateFormat.is24HourFormat(aceApplication) ? dateTime24h(context) : formatDayMonthYear(context);
    }

    public static String formatIsoSeconds(int i) {
        return formatSeconds(i, "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS");
    }

    /**
     * Both times are formatted with the weekday-date-time pattern and split on '-'. Index 1, the
     * text after the first hyphen, is kept, so the result is only "time - time" with the dates
     * dropped.
     */
    public static String formatTimeRange(Context context, int startSeconds, int endSeconds) {
        String formatTimeOfDay = formatTimeOfDay(context);
        String[] split = formatSeconds(startSeconds, formatTimeOfDay).split("-");
        String[] split2 = formatSeconds(endSeconds, formatTimeOfDay).split("-");
        return (split.length > 1 ? split[1] : "") + " - " + (split2.length > 1 ? split2[1] : "");
    }

    public static String formatTimeOfDay(Context context) {
        DateFormat dateFormat = new DateFormat();
        AmosApplication aceApplication = AmosApplication.getInstance();
        return DateFormat.is24HourFormat(aceApplication) ? dayDateTime24h(context) : dayDateTime12h(context);
    }

    public static String formatSecondsTime(int i) {
        return format2(new Date(secondsToMillis(i)), timeFormatPattern());
    }

    public static String formatRelativeDay(Context context, int seconds, boolean z) {
        return formatDayOrDate(context, seconds, z, false);
    }

    /**
     * Trace: with absolute false, tomorrow, today and yesterday become the matching string
     * resources, and other days become a month-day pattern, or month-day-year when the year
     * differs from now. With absolute true, tomorrow and yesterday get plain dates, and today
     * gives the clock time only when z is also true, otherwise the today text.
     */
    public static String formatDayOrDate(Context context, int seconds, boolean z, boolean absolute) {
        long millis = secondsToMillis(seconds);
        if (isTomorrow(millis) && !absolute) {
            return DisplayUtils.getAppString(R.string.text_tomorrow);
        }
        if (DateUtils.isToday(millis)) {
            return (!z || !absolute) ? DisplayUtils.getAppString(R.string.text_today) : formatMillisTime(millis);
        }
        if (!isYesterday(millis) || absolute) {
            return isDifferentYear(millis) ? formatSeconds(seconds, dateYear(context)) : formatSeconds(seconds, monthDay(context));
        }
        return DisplayUtils.getAppString(R.string.text_yesterday);
    }

    /**
     * Field 5 is Calendar.DATE, so the first calendar moves back one day with month and year
     * rolled as needed. A match then needs year, month and day all equal in the default time zone.
     */
    public static boolean isYesterday(long j) {
        Calendar instance = Calendar.getInstance();
        Calendar instance2 = Calendar.getInstance();
        instance2.setTimeInMillis(j);
        instance.add(5, -1);
        return instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR) && instance.get(Calendar.MONTH) == instance2.get(Calendar.MONTH) && instance.get(Calendar.DAY_OF_MONTH) == instance2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Same comparison as isYesterday, with the calendar moved forward one day.
     */
    public static boolean isTomorrow(long j) {
        Calendar instance = Calendar.getInstance();
        Calendar instance2 = Calendar.getInstance();
        instance2.setTimeInMillis(j);
        instance.add(5, 1);
        return instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR) && instance.get(Calendar.MONTH) == instance2.get(Calendar.MONTH) && instance.get(Calendar.DAY_OF_MONTH) == instance2.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isDifferentYear(long j) {
        Calendar instance = Calendar.getInstance();
        Calendar instance2 = Calendar.getInstance();
        instance2.setTimeInMillis(j);
        return instance.get(Calendar.YEAR) != instance2.get(Calendar.YEAR);
    }

    public static String formatDayMonthDay(Context context) {
        return formatLocalized(context, "EEE, %1$s %2$s", "MMM", "d");
    }

    public static String formatLongDayMonthDay(Context context) {
        return formatLocalized(context, "EEEE, %1$s %2$s", "MMM", "d");
    }

    public static String formatDayMonthYear(Context context) {
        return formatLocalized(context, "%1$s %2$s, %3$s, h:mma", "MMM", "d", "yyyy");
    }

    public static String formatLongDay(Context context) {
        return formatLocalized(context, "EEEE, %1$s %2$s, %3$s", "MMM", "d", "yyyy");
    }

    public static String formatShortDay(Context context) {
        return formatLocalized(context, "EEE, %1$s %2$s, %3$s", "MMM", "d", "yyyy");
    }

    /**
     * Zero seconds stands for no time and formats to an empty string instead of the epoch start.
     */
    public static String formatSeconds(int i, String str) {
        return i == 0 ? "" : format2(new Date(secondsToMillis(i)), str);
    }

    // Orders the given parts the way the device's date pattern orders them.
    public static String formatLocalized(Context context, final String str, final String... strArr) {
        String[] strArr2 = new String[strArr.length];
        int i = 0;
        for (String str2 : datePatternParts(context)) {
            for (String str3 : strArr) {
                if (!(str2 == null || str2.isEmpty() || str3 == null || str3.isEmpty() || !str2.toLowerCase().substring(0, 1).equals(str3.toLowerCase().substring(0, 1)))) {
                    strArr2[i] = str3;
                    i++;
                    break;
                }
            }
        }
        return String.format(str, strArr2);
    }

    /**
     * The character class keeps runs of d, m and y letters in either case, with the '|' inside it
     * literal, so "M/d/yyyy" splits into M, d, yyyy. The cast relies on the device date format
     * being a SimpleDateFormat.
     */
    public static String[] datePatternParts(Context context) {
        return ((SimpleDateFormat) DateFormat.getDateFormat(context)).toPattern().split("[^d|D|m|M|y|Y]");
    }

    public static String format2(Date date, String str) {
        return new SimpleDateFormat(str).format(date);
    }

    /**
     * Strings without 'T' are read as date only. With 'T', an empty zone or an offset at the end
     * (RFC 3339 "Z" or "+01:00", rewritten to the "+0100" form that the pattern's Z reads) selects
     * the numeric-offset pattern; otherwise the fraction is dropped and the rest read with the given
     * zone.
     */
    public static int parseDateAuto(String str, String str2) {
        String offset = str.replaceAll("Z$", "+0000").replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        return !str.contains("T") ? parseDate(str, str2, "yyyy-MM-dd") : (TextUtils.isEmpty(str2) || offset.matches(".*[+-]\\d{4}$")) ? parseDate(offset, str2, "yyyy-MM-dd'T'HH:mm:ssZ") : parseDate(str.replaceAll("\\.\\d+", ""), str2, "yyyy-MM-dd'T'HH:mm:ss");
    }

    public static int parseIso8601Gmt(String str) {
        return parseDate(str, "GMT", "yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    public static int parseIso8601Fraction(String str) {
        return parseDate(str == null ? null : str.replaceAll("\\.\\d+", ""), "GMT", "yyyy-MM-dd'T'HH:mm:ss");
    }

    /**
     * Null and unparsable input both return 0, the same value as the epoch start. A non-empty zone
     * ID replaces the default time zone the text is read in.
     */
    public static int parseDate(String str, String str2, String str3) {
        if (str == null) {
            return 0;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(str3);
        if (!TextUtils.isEmpty(str2)) {
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(str2));
        }
        try {
            return dateToSeconds(simpleDateFormat.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("formatISO8601", "ParseException", e);
            return 0;
        }
    }

    public static int dateToSeconds(Date date) {
        if (date == null) {
            return 0;
        }
        return millisToSeconds(date.getTime());
    }

    public static Date secondsToDate(int i) {
        return new Date(secondsToMillis(i));
    }

    /**
     * Trace: an earlier year is true, and in the same year an earlier month is true. In the same
     * month the day must be <= the other's. A later year, or the same year with a later month,
     * reaches the final check and gives false.
     */
    public static boolean isOnOrBeforeDay(int i, int i2) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(secondsToMillis(i));
        Calendar instance2 = Calendar.getInstance();
        instance2.setTimeInMillis(secondsToMillis(i2));
        if (instance.get(Calendar.YEAR) < instance2.get(Calendar.YEAR)) {
            return true;
        }
        if (instance.get(Calendar.YEAR) != instance2.get(Calendar.YEAR) || instance.get(Calendar.MONTH) >= instance2.get(Calendar.MONTH)) {
            return instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR) && instance.get(Calendar.MONTH) == instance2.get(Calendar.MONTH) && instance.get(Calendar.DAY_OF_MONTH) <= instance2.get(Calendar.DAY_OF_MONTH);
        }
        return true;
    }

    /**
     * Moves the instant to local midnight in the default zone and returns seconds as a long.
     */
    public static long startOfDaySeconds(int i) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(secondsToMillis(i));
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTimeInMillis() / 1000;
    }

    /**
     * Sets 23:59:59.999 local time, and dividing by 1000 drops the .999, so the result is the last
     * whole second of the day.
     */
    public static long endOfDaySeconds(int i) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(Long.valueOf(i) * 1000L);
        instance.set(Calendar.HOUR_OF_DAY, 23);
        instance.set(Calendar.MINUTE, 59);
        instance.set(Calendar.SECOND, 59);
        instance.set(Calendar.MILLISECOND, 999);
        return instance.getTimeInMillis() / 1000;
    }

    public static long startOfDayMillis(long j) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(j);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTimeInMillis();
    }

    public static long endOfDayMillis(long j) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(j);
        instance.set(Calendar.HOUR_OF_DAY, 23);
        instance.set(Calendar.MINUTE, 59);
        instance.set(Calendar.SECOND, 59);
        instance.set(Calendar.MILLISECOND, 999);
        return instance.getTimeInMillis();
    }

    /**
     * The device's time-zone id, e.g. "Europe/Paris".
     */
    public static String getTimeZone(Context context) {
        return TimeZone.getDefault().getID();
    }

    /**
     * How far the zone is ahead of UTC now, in seconds (negative west of Greenwich).
     */
    public static int getUtcOffsetSeconds(String timeZoneId) {
        return TimeZone.getTimeZone(timeZoneId).getOffset(System.currentTimeMillis()) / 1000;
    }

    /**
     * Epoch seconds of a server timestamp such as "2020-05-01T10:00:00Z" or
     * "2020-05-01T10:00:00.1234567Z": the fraction is dropped, and a text without 'Z' is read with
     * its numeric offset. Null or unparsable input gives 0.
     */
    public static int parseTime(String str) {
        if (str == null) {
            return 0;
        }
        String withoutFraction = str.replaceAll("\\.\\d+", "");
        if (withoutFraction.endsWith("Z")) {
            return parseIso8601Gmt(withoutFraction);
        }
        return parseDateAuto(withoutFraction, "");
    }
}
