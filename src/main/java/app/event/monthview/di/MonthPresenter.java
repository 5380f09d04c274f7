/*
 * Computes the first-midnight timestamp in seconds for each month in a fixed span, using the
 * default time zone. It also records which entries match the current month and the month of a
 * requested time. Callers read the list and indices through the getters, and getSelectedIndex uses
 * up the requested-month index once. The list stays null until loadMonth runs.
 */
package app.event.monthview.di;

import app.format.DateTimeUtils;
import app.format.DayViewUtils;
import app.format.SchedulerProvider;
import app.mvp.BasePresenter;
import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailDataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthPresenter extends BasePresenter<MonthView> {

    private List<Integer> dayTimestamps;

    /**
     * A value of -1 means no month is pending, and loadMonth overwrites it only when the requested
     * month lies in the span.
     */
    private int pendingIndex = -1;

    public List<Integer> getDayTimestamps() {
        return dayTimestamps;
    }

    private int selectedIndex;

    private int todayIndex;

    // A pending index is returned only once; afterwards the current month's index is used.
    public int getSelectedIndex() {
        // With pendingIndex 5 and selectedIndex 3, the first call returns 5 and resets the pending
        // index, and the next call returns 3.
        int index = pendingIndex;
        pendingIndex = -1;
        return index == -1 ? selectedIndex : index;
    }

    public int getTodayIndex() {
        return todayIndex;
    }

    public void setTodayIndex(int todayIndex) {
        this.todayIndex = todayIndex;
    }

    public MonthPresenter(AmosRepository amosDataSource,
                          MailDataSource mailDataSource,
                          MonthView view,
                          SchedulerProvider schedulers) {
        super(view,schedulers,mailDataSource);
    }


    // Builds the first-day timestamps (in seconds) of each synced month, starting from the
    // current month shifted by MONTH_SYNC_PREVIOUS.
    public void loadMonth(int startTime){
        int monthCount = 0;
        dayTimestamps = new ArrayList<>();
        Calendar calendar = Calendar.getInstance(), currentCalendar = Calendar.getInstance();
        // The long multiplier matters, because any seconds value above 2,147,483 would overflow an
        // int product.
        currentCalendar.setTimeInMillis(startTime * 1000L);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int pendingYear = currentCalendar.get(Calendar.YEAR);
        int pendingMonth = currentCalendar.get(Calendar.MONTH);
        calendar.add(Calendar.MONTH, OutlookField.Event.Sync.MONTH_SYNC_PREVIOUS);
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        while (monthCount < DayViewUtils.monthSyncSpan) {
            dayTimestamps.add((int) DateTimeUtils.millisToSeconds(calendar.getTimeInMillis()));
            if(calendar.get(Calendar.YEAR) == currentYear && calendar.get(Calendar.MONTH) == currentMonth){
                todayIndex = selectedIndex = monthCount;
            }
            if(calendar.get(Calendar.YEAR) == pendingYear && calendar.get(Calendar.MONTH) == pendingMonth){
                pendingIndex = monthCount;
            }
            // Stepping forward from day 1 never needs clamping, so every entry stays on a month's
            // first midnight.
            calendar.add(Calendar.MONTH,1);
            monthCount++;
        }
    }
}
