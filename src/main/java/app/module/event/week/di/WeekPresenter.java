/*
 * Builds the flat list of days that the week view pages through, and records which entry is today.
 * The list runs from the start of the week holding the first day of the sync window to the end of
 * the week holding its last day. buildDays must run before getDays returns anything. todayIndex
 * and currentIndex stay 0 when today is not in the range.
 */
package app.module.event.week.di;

import android.text.format.DateUtils;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailDataSource;

import app.event.model.DayItem;
import app.mvp.BasePresenter;
import app.format.DateTimeUtils;
import app.format.DayViewUtils;
import app.format.SchedulerProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeekPresenter extends BasePresenter<WeekView> {

    public List<DayItem> days;

    public int todayIndex;

    public int currentIndex;

    public WeekPresenter(AmosRepository amosRepository, MailDataSource mailRepository, WeekView view, SchedulerProvider schedulerProvider) {
        super(view, schedulerProvider, mailRepository);
    }

    public void buildDays() {
        days = new ArrayList<>();

        Calendar from = Calendar.getInstance();
        // from is shifted by MONTH_SYNC_PREVIOUS months and then moved back to day 1 of that
        // month.
        from.add(Calendar.MONTH, OutlookField.Event.Sync.MONTH_SYNC_PREVIOUS);
        from.add(Calendar.DAY_OF_MONTH, -from.get(Calendar.DATE) + 1);

        Calendar to = Calendar.getInstance();
        // to goes back to day 1 of this month, moves MONTH_SYNC_NEXT months, then steps back one
        // day, which lands on the last day of the month before the target month.
        to.add(Calendar.DAY_OF_MONTH, -to.get(Calendar.DATE) + 1);
        to.add(Calendar.MONTH, OutlookField.Event.Sync.MONTH_SYNC_NEXT);
        to.add(Calendar.DAY_OF_MONTH, -1);
        int mode = DayViewUtils.getStoredViewMode();

        int day_of_from = from.get(Calendar.DAY_OF_WEEK);
        int day_of_to = to.get(Calendar.DAY_OF_WEEK);

        // align both ends to the first day of their week
        if (mode == 1) {
            from.add(Calendar.DATE, -day_of_from + 1);
            to.add(Calendar.DATE, -day_of_to + 1);
        }

        // This uses the same rules as the month grid: in mode 2, Sunday (1) goes back 6 days to
        // Monday, and any other day goes back to the Monday of its week.
        if (mode == 2) {
            if (day_of_from == 1) from.add(Calendar.DATE, -6);
            else from.add(Calendar.DATE, -day_of_from + 2);

            if (day_of_to == 1) to.add(Calendar.DATE, -6);
            else to.add(Calendar.DATE, -day_of_to + 2);
        }

        // to now sits on its week's first day, so adding 6 moves it to that week's last day, and
        // the list covers whole weeks only.
        to.add(Calendar.DATE, 6);

        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.getDefault());

        // The loop ends through the break once from reaches to's calendar date. Comparing year,
        // month and day ignores the time of day, which both calendars carry over from the current
        // moment.
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            // The day that DateUtils.isToday reports as today is flagged true, and its position
            // becomes both todayIndex and currentIndex.
            if (DateUtils.isToday(from.getTimeInMillis())) {
                days.add(new DayItem(i,
                        dayFormat.format(from.getTime()),
                        String.valueOf(from.get(Calendar.DAY_OF_MONTH)),
                        DateTimeUtils.millisToSeconds(from.getTimeInMillis()),
                        true));
                todayIndex = i;
                currentIndex = i;
            } else {
                days.add(new DayItem(i,
                        dayFormat.format(from.getTime()),
                        String.valueOf(from.get(Calendar.DAY_OF_MONTH)),
                        DateTimeUtils.millisToSeconds(from.getTimeInMillis()),
                        false));
            }
            if(from.get(Calendar.YEAR) == to.get(Calendar.YEAR) && from.get(Calendar.MONTH) == to.get(Calendar.MONTH) && from.get(Calendar.DAY_OF_MONTH) == to.get(Calendar.DAY_OF_MONTH)) break;
            from.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public List<DayItem> getDays() {
        return days;
    }

    public int getTodayIndex() {
        return todayIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setTodayIndex(int todayIndex) {
        this.todayIndex = todayIndex;
    }
}
