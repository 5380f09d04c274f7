/*
 * Builds the list of days for the day view and tracks which entry is today and which is selected.
 * loadDays creates one DayItem per calendar day, pushes the list to the view, then scrolls to the
 * start of today's week as worked out by computeDisplayDay. The getters and setSelectedIndex keep
 * the view in step.
 */
package app.module.event.eventview.day.di;

import android.text.format.DateUtils;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailDataSource;
import app.format.DateTimeUtils;
import app.format.DayViewUtils;
import app.format.SchedulerProvider;
import app.event.model.DayItem;
import app.mvp.BasePresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DayEventPresenter extends BasePresenter<DayEventContract> {

    public List<DayItem> days;

    /**
     * Set by loadDays to today's index. If today falls outside the range it keeps its earlier
     * value, which is 0 before the first load.
     */
    public int todayIndex;

    public int selectedIndex;

    public DayEventPresenter(AmosRepository amosSource, MailDataSource dataSource, DayEventContract view, SchedulerProvider schedulerProvider) {
        super(view, schedulerProvider, dataSource);
    }


    /**
     * Replaces days on each call. The range runs from the first of this month shifted by
     * MONTH_SYNC_PREVIOUS months up to, but excluding, the first shifted by MONTH_SYNC_NEXT, and
     * holds at most monthSyncWindow items. Only the day is reset, so timestamps keep the current
     * time of day.
     */
    public void loadDays() {
        days = new ArrayList<>();
        Calendar from = Calendar.getInstance();
        from.set(Calendar.DAY_OF_MONTH, 1);
        from.add(Calendar.MONTH, OutlookField.Event.Sync.MONTH_SYNC_PREVIOUS);

        Calendar to = Calendar.getInstance();
        to.set(Calendar.DAY_OF_MONTH, 1);
        to.add(Calendar.MONTH, OutlookField.Event.Sync.MONTH_SYNC_NEXT);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE", Locale.getDefault());

        for (int i = 0; i < DayViewUtils.monthSyncWindow; i++) {
            if (from.get(Calendar.YEAR) == to.get(Calendar.YEAR)
                    && from.get(Calendar.MONTH) == to.get(Calendar.MONTH)
                    && from.get(Calendar.DAY_OF_MONTH) == to.get(Calendar.DAY_OF_MONTH))
                break;

            DayItem item;
            if (DateUtils.isToday(from.getTimeInMillis())) {
                item = new DayItem(i, simpleDateFormat.format(from.getTime()), String.valueOf(from.get(Calendar.DAY_OF_MONTH)), DateTimeUtils.millisToSeconds(from.getTimeInMillis()), true);
                todayIndex = i;
                selectedIndex = i;
            } else {
                item = new DayItem(i, simpleDateFormat.format(from.getTime()), String.valueOf(from.get(Calendar.DAY_OF_MONTH)), DateTimeUtils.millisToSeconds(from.getTimeInMillis()), false);
            }

            days.add(item);

            from.add(Calendar.DAY_OF_MONTH, 1);
        }

        view.showDays(days);

        // days.get throws on an empty list, so this needs at least one item.
        int scrollDay = computeDisplayDay (DayViewUtils.getStoredViewMode(), days.get(todayIndex));
        view.scrollToPosition(scrollDay);
    }

    public List<DayItem> getDays() {
        return days;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Reads di.getColor() as epoch seconds and takes its weekday (Sunday 1 to Saturday 7). Mode 1
     * returns the index of that week's Sunday. Mode 2 returns the index of its Monday, and a
     * Sunday maps to the Monday six items back. Any other mode returns the weekday number itself.
     * Example: index 40 on a Wednesday gives 37 in mode 1 and 38 in mode 2. Results can be
     * negative near the list start.
     */
    public int computeDisplayDay(int viewType, DayItem di) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis((long)di.getColor() * 1000L);

        int actualPosition = cal.get(Calendar.DAY_OF_WEEK);
        int correctPosition = actualPosition;

        if (viewType == 1) {
            correctPosition= di.getId() - actualPosition + 1;
        } else if (viewType == 2) {
            if (actualPosition > Calendar.MONDAY) {
                correctPosition = di.getId() - actualPosition + 2;
            } else if (actualPosition == Calendar.MONDAY) {
                correctPosition = di.getId();
            } else if (actualPosition < Calendar.MONDAY) {
                correctPosition = di.getId() - 6;
            }
        }

        return correctPosition;
    }

    public int getTodayIndex() {
        return todayIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
