/*
 * Lists what the month presenter asks its view to show: weekday headers, one row's per-day event
 * lists drawn into a layout, a single day's events with a result callback, and the results of the
 * grid-window and explicit-range event loads.
 */
package app.module.event.month.di;

import android.widget.RelativeLayout;

import com.galtavel.app.data.model.item.EventItem;

import app.ui.callback.ActionResultListener;
import app.event.model.DayEventSlot;
import app.mvp.BasePresenter;
import app.mvp.BaseView;

import java.util.Calendar;
import java.util.List;

public interface MonthView<P extends BasePresenter> extends BaseView<P> {


    void showWeekdays(List<String> weekdays);

    void showEventGrid(RelativeLayout grid, List<List<DayEventSlot>> dayEvents, int firstDay, int lastDay);

    void showDayEvents(List<EventItem> eventItems, Calendar day, ActionResultListener actionResultListener);

    void showEvents(List<EventItem> eventItems);

    void showRangeEvents(List<EventItem> eventItems);

}
