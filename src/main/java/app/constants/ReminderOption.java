/*
 * Enumerates reminder choices. Each pairs a minutes value with a string resource id for its label,
 * and the values rise from -1 for NoReminder to 2880.
 */
package app.constants;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

public enum ReminderOption {
    NoReminder(-1, R.string.no_reminder),
    AtEventStart(0, R.string.at_event_start),
    Minutes10Before(10, R.string.mins_10_before),
    Minutes30Before(30, R.string.mins_30_before),
    Hour1Before(60, R.string.hour_1_before),
    Hour3Before(180, R.string.hour_3_before),
    Hour6Before(360, R.string.hour_6_before),
    /**
     * 1440 is 24 × 60 and 2880 is 48 × 60.
     */
    Day1Before(1440, R.string.day_1_before),
    Day2Before(2880, R.string.day_2_before);

    public int minutes;
    public int labelResId;

    ReminderOption(int minutes, int labelResId) {
        this.minutes = minutes;
        this.labelResId = labelResId;
    }
}
