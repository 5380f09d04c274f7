/*
 * Lays out a month grid of six seven-day rows that begins on the configured first weekday, and
 * places events into it. setDate must run first: it fixes firstDay, shows the weekday headers and
 * sets gridEnd, and loadEvents then queries that window. fillWeeks splits the fetched events into
 * per-row lists, keeps them in weekRows and passes each row to layoutEvents, which groups them by
 * day for the view. openDayEvents later reads weekRows to list a single day's events. All times
 * are epoch seconds held in ints.
 */
package app.module.event.month.di;

import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.data.source.MailDataSource;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.ui.callback.ActionResultListener;
import app.event.model.DayEventSlot;
import app.mvp.BasePresenter;
import app.format.DateTimeUtils;
import app.format.DayViewUtils;
import app.format.SchedulerProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MonthPresenter extends BasePresenter<MonthView> {


  /**
   * Both are epoch seconds set by setDate: the first cell of the grid, and the end of the day 42
   * days after it.
   */
  public int firstDay, gridEnd;

  /**
   * Holds one list per row in row order and is rebuilt by each fillWeeks call. openDayEvents
   * indexes it by row, so the row must be below the number of rows filled so far.
   */
  public List<List<DayEventSlot>> weekRows = new ArrayList<>();

  public MonthPresenter(MailDataSource dataSource, MonthView view, SchedulerProvider schedulerProvider) {
    super(view, schedulerProvider, dataSource);
  }

  /**
   * Seven consecutive days have distinct days of the month, so comparing only the day of the month
   * places each slot in at most one of the seven lists. Each list is sorted by the natural
   * ordering of DayEventSlot before the view draws it.
   */
  public void layoutEvents(final RelativeLayout grid, List<DayEventSlot> dayEventSlots, int firstDay, int lastDay) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(firstDay * 1000L);
    List<List<DayEventSlot>> daysSlot = new ArrayList<>();
    for (int i = 0; i < 7; i++) {
      List<DayEventSlot> daySlots = new ArrayList<>();
      for (int j = 0; j < dayEventSlots.size(); j++) {
        DayEventSlot eventSlot = dayEventSlots.get(j);
        Calendar startDay = Calendar.getInstance();
        // events starting before the row are placed on its first day
        startDay.setTimeInMillis((eventSlot.eventItem.start.getTimeInSecond() < firstDay ? firstDay : eventSlot.eventItem.start.getTimeInSecond()) * 1000L);
        if (calendar.get(Calendar.DAY_OF_MONTH) == startDay.get(Calendar.DAY_OF_MONTH)) {
          daySlots.add(eventSlot);
        }
      }
      Collections.sort(daySlots);
      daysSlot.add(daySlots);
      // Moves to the next day of the row, so list i matches firstDay plus i days.
      calendar.add(Calendar.DATE, 1);
    }

    view.showEventGrid(grid, daysSlot, firstDay, lastDay);
  }

  /**
   * The local firstDay and lastDay shadow the fields inside the loop and mark one row. For
   * example, a row that starts on a Sunday runs from 00:00 Sunday to the end of the following
   * Saturday.
   */
  public void fillWeeks(LinearLayout calendarContent, List<EventItem> eventItems) {
    weekRows.clear();
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(firstDay * 1000L);
    for (int i = 0; i < 6; i++) {
      List<DayEventSlot> daysSlot = new ArrayList<>();

      int firstDay = (int) DateTimeUtils.startOfDaySeconds(DateTimeUtils.dateToSeconds(calendar.getTime()));
      // Moving 6 days to the row's last day here, then 1 more at the end of the loop, puts the
      // calendar on the next row's first day, so rows neither overlap nor skip a day.
      calendar.add(Calendar.DATE, 6);
      int lastDay = (int) DateTimeUtils.endOfDaySeconds(DateTimeUtils.dateToSeconds(calendar.getTime()));

      // keep events that overlap this week in any way
      for (EventItem eventItem : eventItems) {
        boolean startInThisWeek = eventItem.start.getTimeInSecond() >= firstDay && eventItem.start.getTimeInSecond() < lastDay;
        boolean endInThisWeek = eventItem.end.getTimeInSecond() > firstDay && eventItem.end.getTimeInSecond() <= lastDay;
        boolean spanThisWeek = eventItem.start.getTimeInSecond() <= firstDay && eventItem.end.getTimeInSecond() >= lastDay;
        if (startInThisWeek || endInThisWeek || spanThisWeek) {
          daysSlot.add(new DayEventSlot(firstDay, lastDay, eventItem));
        }
      }
      // Row i of the view must be child i of calendarContent and must contain a RelativeLayout
      // with the id event_line.
      RelativeLayout grid = (RelativeLayout) calendarContent.getChildAt(i).findViewById(R.id.event_line);

      layoutEvents(grid, daysSlot, firstDay, lastDay);
      calendar.add(Calendar.DATE, 1);
      weekRows.add(daysSlot);
    }
  }

  /**
   * Calendar.DAY_OF_WEEK is 1 for Sunday. Mode 1 therefore goes back day_of_week minus 1 days, to
   * Sunday. Mode 2 goes back to Monday: a Wednesday (4) moves back 2 days and a Sunday (1) moves
   * back 6. Any other mode keeps the date as given, and the time of day is never reset.
   */
  public final void computeFirstDay(int startAt) {
    Calendar firstDay = Calendar.getInstance();
    firstDay.setTimeInMillis(startAt * 1000L);
    int mode = DayViewUtils.getStoredViewMode();
    int day_of_week = firstDay.get(Calendar.DAY_OF_WEEK);

    // move back to the first day of the displayed week
    if (mode == 1) {
      firstDay.add(Calendar.DATE, -day_of_week + 1);
    }

    if (mode == 2) {
      if (day_of_week == 1) firstDay.add(Calendar.DATE, -6);
      else firstDay.add(Calendar.DATE, -day_of_week + 2);
    }

    this.firstDay = DateTimeUtils.dateToSeconds(firstDay.getTime());
  }

  public void loadEvents(List<String> emails) {
    // Queries firstDay to gridEnd for the given emails, so setDate must have run first. The
    // subscription is registered with addDisposable, and errors go to handleError.
    addDisposable(applySchedulers(dataSource.getTimeEvents(emails, false, firstDay, gridEnd, null))
      .subscribe(result -> {
        Log.e("Result", "" + result.size());
        view.showEvents(result);
      }, error -> {
        handleError(error);
      }));
  }

  public void loadEventsBetween(List<String> emails, int begin, int end) {
    // Works like loadEvents but takes explicit begin and end bounds in epoch seconds, and sends
    // the result to showRangeEvents.
    addDisposable(applySchedulers(dataSource.getTimeEvents(emails, false, begin, end, null))
        .subscribe(result -> {
          Log.e("Result", "" + result.size());
          view.showRangeEvents(result);
        }, error -> {
          handleError(error);
        }));
  }

  /**
   * gridEnd is the end of the day 42 days after firstDay. For example, a grid that starts on a
   * Sunday ends at the close of the Sunday six weeks later.
   */
  public void setDate(int date) {
    computeFirstDay(date);
    showWeekdayHeaders();

    Calendar last = Calendar.getInstance();
    last.setTimeInMillis(firstDay * 1000L);
    last.add(Calendar.DATE, 42);
    gridEnd = (int) DateTimeUtils.endOfDaySeconds(DateTimeUtils.dateToSeconds(last.getTime()));

  }

  /**
   * Starts at firstDay, so the seven short names follow the week-start mode and use the default
   * locale.
   */
  public void showWeekdayHeaders() {
    Calendar day = Calendar.getInstance();
    day.setTimeInMillis(firstDay * 1000L);

    List<String> headers = new ArrayList<>();
    SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.getDefault());

    for (int i = 0; i < 7; i++) {
      headers.add(dayFormat.format(day.getTime()));
      day.add(Calendar.DATE, 1);
    }
    view.showWeekdays(headers);
  }

  /**
   * Applies the same overlap test as fillWeeks, but against one day's bounds, and only to the
   * events already stored for that row. It calls updateListAttendeeByOwner on each matching item,
   * changing that item in place, before the view receives the list.
   */
  public void openDayEvents(int row, Calendar day, ActionResultListener actionResultListener ) {
    List<DayEventSlot> weekSlots = weekRows.get(row);

    List<EventItem> eventItems = new ArrayList<>();
    int firstDay = (int) DateTimeUtils.startOfDaySeconds(DateTimeUtils.dateToSeconds(day.getTime()));
    int lastDay = (int) DateTimeUtils.endOfDaySeconds(DateTimeUtils.dateToSeconds(day.getTime()));

    for (int i = 0; i < weekSlots.size(); i++) {
      EventItem eventItem = weekSlots.get(i).eventItem;
      boolean startInThisWeek = eventItem.start.getTimeInSecond() >= firstDay && eventItem.start.getTimeInSecond() < lastDay;
      boolean endInThisWeek = eventItem.end.getTimeInSecond() > firstDay && eventItem.end.getTimeInSecond() <= lastDay;
      boolean spanThisWeek = eventItem.start.getTimeInSecond() <= firstDay && eventItem.end.getTimeInSecond() >= lastDay;
      if (startInThisWeek || endInThisWeek || spanThisWeek) {
        eventItem.updateListAttendeeByOwner();
        eventItems.add(eventItem);
      }
    }

    view.showDayEvents(eventItems, day, actionResultListener);
  }
}
