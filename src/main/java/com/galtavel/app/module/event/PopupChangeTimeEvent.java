/*
 * Shows a dialog for choosing an event's start and end, with wheels for day, hour, five-minute
 * step and AM/PM, and edits whichever bound the mode selects while a list shows events of all
 * accounts in the chosen range. The caller sets the times through initTimes, plus optionally
 * compact mode, an adapter, a presenter and a callback, before onCreate runs; onCreate binds
 * views, fills the wheels and moves them to the edited time. Every wheel change writes into
 * startCalendar or endCalendar, moves the other bound when the two cross, and reloads
 * availability. OK and Cancel hand the range in seconds, or nothing, to the callback.
 */
package com.galtavel.app.module.event;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.WheelPicker;
import com.galtavel.app.adapter.EventAvailabilityAdapter;
import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ActionResultItem;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.ui.callback.ActionResultListener;
import app.feature.mail.ui.event.AvailabilityPresenter;
import app.format.AccountManager2;
import app.format.DateTimeUtils;
import app.format.ThemeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PopupChangeTimeEvent extends Dialog implements WheelPicker.OnItemSelectedListener {

  @BindView(R.id.tv_start)
  public TextView tvStart;

  @BindView(R.id.tv_end)
  public TextView tvEnd;

  @BindView(R.id.vi_selector_start)
  public View viSelectorStart;

  @BindView(R.id.vi_selector_end)
  public View viSelectorEnd;

  @BindView(R.id.date_picker)
  public WheelPicker datePicker;

  @BindView(R.id.hour_picker)
  public WheelPicker hourPicker;

  @BindView(R.id.minute_picker)
  public WheelPicker minutePicker;

  @BindView(R.id.a_picker)
  public WheelPicker aPicker;

  @BindView(R.id.rv_event)
  public RecyclerView rvEvent;

  @BindView(R.id.empty_event)
  public TextView emptyEvent;

  @BindView(R.id.progressBar)
  public ProgressBar progressBar;
  /**
   * Email of each account in the profile, filled by loadAccountEmails and sent with every
   * availability request.
   */
  public List<String> accountEmails;
  /**
   * When set, the hour, minute and AM/PM wheels are set to GONE, and crossing bounds snap to a
   * start of day instead of a 30-minute gap.
   */
  public boolean compactMode;

  // 0 while the start time is being edited, 1 for the end time
  public int mode;

  /**
   * Both calendars are created by initTimes; onCreate and every picker handler read them, so
   * initTimes must run before the dialog is shown.
   */
  public Calendar startCalendar;
  public Calendar endCalendar;
  /**
   * Both may stay null, in which case the actions and availability loads are skipped.
   */
  public ActionResultListener timeCallback = null;
  public AvailabilityPresenter availabilityPresenter = null;

  public PopupChangeTimeEvent(BaseActivity context, int mode) {
    super(context);
    this.mode = mode;
  }

  /**
   * One listener serves all four wheels: the picker equality checks pick the field to write into
   * the calendar of the bound being edited.
   */
  @Override public void onItemSelected(WheelPicker picker, Object data, int position) {
    Calendar calendar;
    if (mode == 0) {
      calendar = startCalendar;
    } else {
      calendar = endCalendar;
    }
    // Position 0 is AM and 1 is PM, matching Calendar.AM and Calendar.PM, so the position is
    // stored unchanged.
    if (picker.equals(aPicker)) {
      calendar.set(Calendar.AM_PM, position);
    }
    // The minute wheel steps by 5, so position 7 sets minute 35.
    if (picker.equals(minutePicker)) {
      calendar.set(Calendar.MINUTE, position * 5);
    }

    if (picker.equals(hourPicker)) {
      if (is24HourFormat()) {
        calendar.set(Calendar.HOUR_OF_DAY, position);
      } else {
        // The 12-hour wheel starts at 1, so position 0 is hour 1 and position 11 is hour 12;
        // Calendar.HOUR counts twelve o'clock as 0, so hour 12 is stored as 0.
        calendar.set(Calendar.HOUR, (position + 1) % 12);
      }
    }

    // Rebuilds the day the date list starts at, today shifted by MONTH_SYNC_PREVIOUS months, and
    // counts position days forward so the index matches setupDatePicker's list; only year, month
    // and day are copied, keeping the edited time of day.
    if (picker.equals(datePicker)) {
      Calendar c = Calendar.getInstance();
      c.add(Calendar.MONTH, OutlookField.Event.Sync.MONTH_SYNC_PREVIOUS);
      c.add(Calendar.DAY_OF_MONTH, position);
      calendar.set(Calendar.YEAR, c.get(Calendar.YEAR));
      calendar.set(Calendar.MONTH, c.get(Calendar.MONTH));
      calendar.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));
    }

    // If the edit inverted the range, the other bound moves: outside compact mode it lands 30
    // minutes away, so a start moved to 11:00 past an end of 10:30 gives an end of 11:30; in
    // compact mode it becomes midnight of the edited bound's day.
    long startTime = startCalendar.getTimeInMillis();
    long endTime = endCalendar.getTimeInMillis();
    if (mode == 0) {
      if (startTime > endTime) {
        if (compactMode) {
          endTime = DateTimeUtils.startOfDayMillis(startTime);
        } else {
          endTime = startTime + 30 * DateUtils.MINUTE_IN_MILLIS;
        }
        endCalendar.setTimeInMillis(endTime);
      }
    } else if (mode == 1) {
      if (endTime < startTime) {
        if (compactMode) {
          startTime = DateTimeUtils.startOfDayMillis(endTime);
        } else {
          startTime = endTime - 30 * DateUtils.MINUTE_IN_MILLIS;
        }
        startCalendar.setTimeInMillis(startTime);
      }
    }
    // Runs after every wheel change, so each scroll starts a new availability load.
    refreshAvailability();
  }

  /**
   * Converts both bounds to seconds and asks the presenter for events of every account in that
   * span, handing it the empty label and progress bar; without a presenter nothing happens.
   */
  public final void refreshAvailability() {
    if (availabilityPresenter != null) {
      int from = DateTimeUtils.dateToSeconds(startCalendar.getTime());
      int to = DateTimeUtils.dateToSeconds(endCalendar.getTime());
      availabilityPresenter.loadEvents(accountEmails, from, to, emptyEvent, progressBar);
    }
  }

  public final void loadAccountEmails() {
    // A fresh list on each call, so repeated calls do not duplicate emails.
    accountEmails = new ArrayList<>();
    for (AccountItem item : AccountManager2.getProfile().getAccounts()) {
      accountEmails.add(item.getEmail());
    }
  }

  public final void setupAmPmPicker(Context context) {
    aPicker.setVisibility(compactMode ? View.GONE : View.VISIBLE);
    // AM at index 0 and PM at index 1 line up with Calendar's AM_PM values used in onItemSelected
    // and syncPickers.
    List<String> aps = new ArrayList<>();
    aps.add(context.getString(R.string.am));
    aps.add(context.getString(R.string.pm));
    aPicker.setData(aps);
    aPicker.setOnItemSelectedListener(this);

    // Under the 24-hour setting the wheel becomes INVISIBLE even in compact mode, replacing the
    // GONE set above.
    if (is24HourFormat()) {
      aPicker.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Fills the day wheel with one entry per day from today shifted by MONTH_SYNC_PREVIOUS months
   * through today shifted by MONTH_SYNC_NEXT months, then selects the day of the start or end
   * bound according to mode.
   */
  public final void setupDatePicker(Context context, Calendar start, Calendar end, int mode) {
    Calendar calendarNow = Calendar.getInstance();
    int currentYear = calendarNow.get(Calendar.YEAR);
    // calendarFrom is the same object as calendarNow; currentYear is read before the shift so
    // labels compare against this year.
    Calendar calendarFrom = calendarNow;
    calendarFrom.add(Calendar.MONTH, OutlookField.Event.Sync.MONTH_SYNC_PREVIOUS);

    Calendar calendarAfter = Calendar.getInstance();
    calendarAfter.add(Calendar.MONTH, OutlookField.Event.Sync.MONTH_SYNC_NEXT);

    long calendarToTime = calendarAfter.getTimeInMillis();

    List<String> listDate = new ArrayList<>();
    int position = 0;

    String pattern = DateTimeUtils.formatDayMonthDay(context);
    String patternnon = DateTimeUtils.formatShortDay(context);

    long startTime = DateTimeUtils.startOfDayMillis(start.getTimeInMillis());
    long endTime = DateTimeUtils.startOfDayMillis(end.getTimeInMillis());
    boolean hasToday = false;
    boolean hasYesterday = false;
    boolean hasTomorrow = false;
    int startPosition = 0;
    int endPosition = 0;

    // A do-while, so the list always has at least one day; each step keeps the current time of
    // day, and a day is listed while that moment is at or before calendarToTime.
    do {
      Date date = calendarFrom.getTime();
      String dateStr;
      // Days in the current year use the day-month pattern, days of other years the short pattern.
      if (calendarFrom.get(Calendar.YEAR) == currentYear) {
        dateStr = DateTimeUtils.format2(date, pattern);
      } else {
        dateStr = DateTimeUtils.format2(date, patternnon);
      }

      // Today, yesterday and tomorrow replace everything before the first comma of the formatted
      // date with a word, so both formats must contain a comma; the flags keep each word to one
      // entry.
      if (!hasToday && DateUtils.isToday(calendarFrom.getTimeInMillis())) {
        String end2 = dateStr.substring(dateStr.indexOf(","));
        listDate.add(context.getString(R.string.text_today) + end2);
        hasToday = true;
      } else if (!hasYesterday && DateTimeUtils.isYesterday(calendarFrom.getTimeInMillis())) {
        String end2 = dateStr.substring(dateStr.indexOf(","));
        listDate.add(context.getString(R.string.text_yesterday) + end2);
        hasYesterday = true;
      } else if (!hasTomorrow && DateTimeUtils.isTomorrow(calendarFrom.getTimeInMillis())) {
        String end2 = dateStr.substring(dateStr.indexOf(","));
        listDate.add(context.getString(R.string.text_tomorrow) + end2);
        hasTomorrow = true;
      } else {
        listDate.add(dateStr);
      }

      // Only the day of the bound being edited is searched; if it lies outside the listed range
      // the position stays 0, the first day.
      if (mode == 0) {
        if (DateTimeUtils.startOfDayMillis(calendarFrom.getTimeInMillis()) == startTime) {
          startPosition = position;
        }
      } else if (mode == 1) {
        if (DateTimeUtils.startOfDayMillis(calendarFrom.getTimeInMillis()) == endTime) {
          endPosition = position;
        }
      }

      calendarFrom.add(Calendar.DAY_OF_MONTH, 1);
      position++;
    } while (calendarFrom.getTimeInMillis() <= calendarToTime);

    datePicker.setData(listDate);

    if (mode == 0) {
      datePicker.setSelectedItemPosition(startPosition);
    } else if (mode == 1) {
      datePicker.setSelectedItemPosition(endPosition);
    }

    datePicker.setOnItemSelectedListener(this);
    datePicker.setItemAlign(compactMode ? 0 : 2);
  }

  public final void setupHourPicker() {
    hourPicker.setVisibility(compactMode ? View.GONE : View.VISIBLE);

    // In 24-hour mode the list is 0 to 23, so the position is the hour of day; in 12-hour mode it
    // is 1 to 12, mapped back in onItemSelected and syncPickers.
    List<Integer> hours = new ArrayList<>();

    if (is24HourFormat()) {
      for (int hour = 0; hour < 24; hour++) {
        hours.add(hour);
      }
    } else {
      for (int hour = 1; hour < 13; hour++) {
        hours.add(hour);
      }
    }

    hourPicker.setData(hours);
    hourPicker.setOnItemSelectedListener(this);
  }

  public final void setupMinutePicker() {
    minutePicker.setVisibility(compactMode ? View.GONE : View.VISIBLE);

    List<Integer> minutes = new ArrayList<>();
    // Twelve entries, 0 to 55 in steps of 5; syncPickers rounds a minute down to its step, so
    // minute 7 shows as 5.
    for (int minute = 0; minute < 60; minute += 5) {
      minutes.add(minute);
    }

    minutePicker.setData(minutes);
    minutePicker.setOnItemSelectedListener(this);
  }

  public final void setupEventList(EventAvailabilityAdapter adapter) {
    rvEvent.setLayoutManager(new LinearLayoutManager(getContext()));
    rvEvent.setHasFixedSize(true);
    rvEvent.setAdapter(adapter);
  }

  /**
   * Gives the tab of the bound being edited the primary colour, semi-bold type and a visible
   * selector view, and dims the other; a mode other than 0 or 1 leaves both unchanged.
   */
  public final void updateTabs() {
    if (mode == 0) {
      tvStart.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
      tvStart.setTypeface(ThemeUtils.getSemiBoldTypeface(getContext()));
      viSelectorStart.setVisibility(View.VISIBLE);

      tvEnd.setTextColor(ContextCompat.getColor(getContext(), R.color.text_8e));
      tvEnd.setTypeface(ThemeUtils.getRegularTypeface(getContext()));
      viSelectorEnd.setVisibility(View.INVISIBLE);
    }

    if (mode == 1) {
      tvStart.setTextColor(ContextCompat.getColor(getContext(), R.color.text_8e));
      tvStart.setTypeface(ThemeUtils.getRegularTypeface(getContext()));
      viSelectorStart.setVisibility(View.INVISIBLE);

      tvEnd.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
      tvEnd.setTypeface(ThemeUtils.getSemiBoldTypeface(getContext()));
      viSelectorEnd.setVisibility(View.VISIBLE);
    }
  }

  // -----------------------> PUBLIC

  public void setAdapter(EventAvailabilityAdapter adapter) {
    setupEventList(adapter);
  }

  public void setCompactMode(boolean compactMode) {
    this.compactMode = compactMode;
  }

  /**
   * from and to are in seconds, and each call replaces both calendars.
   */
  public void initTimes(int from, int to) {
    startCalendar = Calendar.getInstance();
    endCalendar = Calendar.getInstance();
    startCalendar.setTimeInMillis(DateTimeUtils.secondsToMillis(from));
    endCalendar.setTimeInMillis(DateTimeUtils.secondsToMillis(to));
  }

  public void setTimeCallback(ActionResultListener timeCallback) {
    this.timeCallback = timeCallback;
  }

  public void setAvailabilityPresenter(AvailabilityPresenter availabilityPresenter) {
    this.availabilityPresenter = availabilityPresenter;
  }

  // -----------------------> ACTION

  @OnClick(R.id.bt_cancel)
  public void onCancel() {
    // Passes only the mode, with the dialog itself as the last argument.
    if (timeCallback != null) timeCallback.onDialogNegative(mode, null, null, this);
  }

  @OnClick(R.id.bt_ok)
  public void onOk() {
    if (timeCallback != null) {
      int from = DateTimeUtils.dateToSeconds(startCalendar.getTime());
      int to = DateTimeUtils.dateToSeconds(endCalendar.getTime());
      // The result carries code 0 and the pair start, end in seconds.
      ActionResultItem result = new ActionResultItem(0, new int[] { from, to });
      timeCallback.onDialogPositive(mode, result, null, this);
    }
  }

  @OnClick(R.id.ll_choose_start)
  public void onClickChooseStart() {
    // Switching to the start tab first moves the hour, minute and AM/PM wheels to the start time,
    // then rebuilds the day wheel so its selection points at the start day; each step is timed and
    // logged.
    mode = 0;

    {
      long startTime = System.currentTimeMillis();
      syncPickers();
      long endTime = System.currentTimeMillis();
      Log.e("TIME", "setValueHourMinuteAPicker: " + (endTime - startTime));
    }

    {
      long startTime = System.currentTimeMillis();
      updateTabs();
      long endTime = System.currentTimeMillis();
      Log.e("TIME", "initTabBar: " + (endTime - startTime));
    }
    {
      long startTime = System.currentTimeMillis();
      setupDatePicker(getContext(), startCalendar, endCalendar, mode);
      long endTime = System.currentTimeMillis();
      Log.e("TIME", "initDatePicker: " + (endTime - startTime));
    }
  }

  @OnClick(R.id.ll_choose_end)
  public void onClickChooseEnd() {
    // Same sequence as onClickChooseStart for the end bound, without timing.
    mode = 1;
    syncPickers();
    updateTabs();
    setupDatePicker(getContext(), startCalendar, endCalendar, mode);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The window flags and the no-title feature are requested before setContentView, which
    // requestWindowFeature requires.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.setContentView(R.layout.popup_change_event_time);
    // Binding comes first because every later step uses the bound views.
    ButterKnife.bind(this, this);

    applyTypeface(getContext());

    loadAccountEmails();

    updateTabs();

    setupDatePicker(getContext(), startCalendar, endCalendar, mode);

    setupHourPicker();

    setupMinutePicker();

    setupAmPmPicker(getContext());

    // Runs after the wheels hold their data so the selected positions exist.
    syncPickers();

    // Loads events for the initial range once the views are ready.
    refreshAvailability();
  }

  public final void applyTypeface(Context context) {
    datePicker.setTypeface(ThemeUtils.getSemiBoldTypeface(context));
    hourPicker.setTypeface(ThemeUtils.getSemiBoldTypeface(context));
    minutePicker.setTypeface(ThemeUtils.getSemiBoldTypeface(context));
    aPicker.setTypeface(ThemeUtils.getSemiBoldTypeface(context));
  }

  /**
   * Moves the hour, minute and AM/PM wheels to the edited calendar, the inverse of
   * onItemSelected's mapping, and leaves the day wheel to setupDatePicker.
   */
  public final void syncPickers() {
    Calendar calendar;
    if (mode == 0) {
      calendar = startCalendar;
    } else {
      calendar = endCalendar;
    }

    if (is24HourFormat()) {
      hourPicker.setSelectedItemPosition(calendar.get(Calendar.HOUR_OF_DAY));
    } else {
      // HOUR is 0 for twelve o'clock, shown at the last position, 11; otherwise 3 PM has HOUR 3
      // and sits at position 2.
      if (calendar.get(Calendar.HOUR) == 0) {
        hourPicker.setSelectedItemPosition(11);
      } else {
        hourPicker.setSelectedItemPosition(calendar.get(Calendar.HOUR) - 1);
      }
    }

    minutePicker.setSelectedItemPosition(calendar.get(Calendar.MINUTE) / 5);

    aPicker.setSelectedItemPosition(calendar.get(Calendar.AM_PM));
  }

  /**
   * Follows the device's 24-hour system setting for this context.
   */
  public final boolean is24HourFormat() {
    new DateFormat();
    return DateFormat.is24HourFormat(getContext());
  }
}
