/*
 * Shows one month page of the event view as a six-week grid of day cells with event bars, plus a
 * popup listing one day's events. initViews runs initFields, hands the month start to the
 * presenter and asks it for events, and the presenter answers through the MonthView callbacks.
 * showEvents has the presenter build the week rows, then fillDayGrid fills their day cells, and
 * showEventGrid lays bars into a given week layout. Tapping a day cell hands its date to the
 * presenter, while showDayEvents fills and opens the popup for a list of events. extraTime, read
 * from the arguments, marks a day whose events should open in the popup after loading, and is
 * reset to -1 once shown.
 */
package com.galtavel.app.module.event.eventview.month.viewpager;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galtavel.app.adapter.EventAdapter;
import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.module.event.create.CreateEventActivity;
import com.galtavel.app.module.event.detail.EventDetailActivity;
import com.galtavel.app.module.event.eventview.EventViewActivity;
import com.galtavel.app.module.event.eventview.month.fragment.MonthEventFragment;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.api.auth.BaseItem;
import app.api.callback.ListItemCallbacks;
import app.ui.callback.ActionResultListener;
import app.module.event.month.di.DaggerMonthComponent;
import app.module.event.month.di.MonthModule;
import app.module.event.month.di.MonthPresenter;
import app.module.event.month.di.MonthView;
import app.event.model.DayEventSlot;
import app.mvp.BaseFragment;
import app.format.DateTimeUtils;
import app.format.DayViewUtils;
import app.format.DisplayUtils;
import app.format.ThemeUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MonthFragment extends BaseFragment<EventViewActivity, MonthPresenter>
    implements MonthView<MonthPresenter>, ListItemCallbacks, ActionResultListener {

  /**
   * Arguments must carry "position_fragment" and may carry "extra_time_month_view"; initFields
   * reads both.
   */
  public static MonthFragment newInstance(Bundle bundle) {
    MonthFragment fragment = new MonthFragment();
    fragment.setArguments(bundle);

    return fragment;
  }

  /**
   * Passed with each event to DisplayUtils.getCalendarName to choose the bar background;
   * initFields starts it empty.
   */
  public HashMap<String, String> subjectColors;

  /**
   * Popup for one day's events, created in initViews; dismissPopup and the dismiss listener rely
   * on it being set.
   */
  public Dialog dialog;

  @BindView(R.id.llDayHeader)
  public LinearLayout llDayHeader;

  @BindView(R.id.ll_month)
  public LinearLayout llMonth;

  /**
   * Width of the day grid in pixels; one day column is this divided by DayViewUtils.daysPerWeek.
   */
  public int dayWidth;
  /**
   * Month start in seconds, taken from the parent's list at index position.
   */
  public int monthStartTime;
  public LayoutInflater layoutInflater;
  public Resources resources;

  /**
   * Seconds of a day whose events should open in the popup once loading finishes, or -1 for none.
   */
  public int extraTime;
  public int position;

  /**
   * Builds one bar for an event with a fixed height of item_event_month_height, so bars stack in
   * rows of that size; showEventGrid then sets its width and offsets.
   */
  public final View createEventItemView(LayoutInflater inflater, ViewGroup container, EventItem event) {
    View view = inflater.inflate(R.layout.item_event_month, container, false);
    final TextView tvEventName = (TextView) view.findViewById(R.id.tv_subject);
    tvEventName.setText(event.subject);
    view.setBackgroundResource(
        DisplayUtils.getEventBackgroundRes(DisplayUtils.getCalendarName(event, subjectColors)));
    // Alpha goes on the background drawable only, so the bar color is dimmed while the subject
    // text keeps full opacity.
    view.getBackground().setAlpha(ThemeUtils.getOverlayAlpha());
    // calculating item height
    view.getLayoutParams().height =
        (int) resources.getDimension(R.dimen.item_event_month_height);
    return view;
  }

  /**
   * Must run before any view callback, since they all use these fields; it casts the parent to
   * MonthEventFragment and indexes its month start list with position, so position must be in
   * range.
   */
  public final void initFields() {
    layoutInflater = LayoutInflater.from(activity);
    resources = activity.getResources();
    dayWidth = DayViewUtils.getContentSize(activity, DayViewUtils.ViewDimension.WIDTH);
    if (getArguments().containsKey("extra_time_month_view")) {
      extraTime = getArguments().getInt("extra_time_month_view");
    } else extraTime = -1;
    position = getArguments().getInt("position_fragment");
    MonthEventFragment monthFragment = (MonthEventFragment) getParentFragment();
    monthStartTime = (Integer) monthFragment.getMonthStartTimes().get(position);
    subjectColors = new HashMap<>();
  }

  /**
   * Fills the popup's header, new event action and event list, then shows it; with no dialog it
   * only clears the pending day. Resetting extraTime to -1 keeps later showEvents calls from
   * loading and reopening the same day.
   */
  @Override
  public void showDayEvents(List<EventItem> events, Calendar calendar, ActionResultListener actionResultListener) {

    if(dialog != null) {
      final TextView tvToday = (TextView) dialog.findViewById(R.id.tv_today);
      final TextView tvDate = (TextView) dialog.findViewById(R.id.tv_date);
      final ImageView imgToday = (ImageView) dialog.findViewById(R.id.img_today);

      // today, yesterday and tomorrow show the long date pattern with a label,
      // other days show the short date pattern without a label
      if (!DateUtils.isToday(calendar.getTimeInMillis())
          && !DateTimeUtils.isTomorrow(calendar.getTimeInMillis())
          && !DateTimeUtils.isYesterday(calendar.getTimeInMillis())) {
        tvToday.setVisibility(View.GONE);
        imgToday.setVisibility(View.GONE);
        tvDate.setText(DateTimeUtils.format2(DateTimeUtils
            .toDate(DateTimeUtils.startOfDayMillis(calendar.getTimeInMillis())),
            DateTimeUtils.dateYear(activity)));
      } else {
        tvToday.setVisibility(View.VISIBLE);
        imgToday.setVisibility(View.VISIBLE);
        tvDate.setText(DateTimeUtils.format2(DateTimeUtils
            .toDate(DateTimeUtils.startOfDayMillis(calendar.getTimeInMillis())),
            DateTimeUtils.formatLongDay(activity)));
      }

      // At most one of these labels matches; for any other day the label view was hidden above.
      if (DateUtils.isToday(calendar.getTimeInMillis())) {
        tvToday.setText(R.string.text_today);
      } else if (DateTimeUtils.isYesterday(calendar.getTimeInMillis())) {
        tvToday.setText(R.string.text_yesterday);
      } else if (DateTimeUtils.isTomorrow((calendar.getTimeInMillis()))) {
        tvToday.setText(R.string.text_tomorrow);
      }

      final TextView tvNewEvent = (TextView) dialog.findViewById(R.id.tv_new_event);
      tvNewEvent.setOnClickListener(v -> {
        if (actionResultListener != null) {
          // 31002 is the "new event" request. It passes the start of the tapped day in seconds,
          // and onDialogPositive uses that as the create time.
          actionResultListener.onDialogPositive(31002, (int) DateTimeUtils
                  .millisToSeconds(DateTimeUtils.startOfDayMillis(calendar.getTimeInMillis())), null,
              dialog);
        }
      });
      // A new adapter is built each time so the list holds only this day's events; item clicks
      // come back to onItemClick.
      RecyclerView rvEvent = (RecyclerView) dialog.findViewById(R.id.rv_event);
      rvEvent.setLayoutManager(new LinearLayoutManager(activity));
      rvEvent.setHasFixedSize(true);
      EventAdapter eventAdapter = new EventAdapter();
      eventAdapter.replaceItems(events);
      eventAdapter.setStatusVisible(true);
      eventAdapter.setListener(this);
      rvEvent.setAdapter(eventAdapter);

      dialog.show();
    }
    extraTime = -1;
  }

  /**
   * Reloads events for the selected calendars; when updateNeeded, it also closes the popup so
   * stale events are not left on screen.
   */
  public void refreshEvents(boolean updateNeeded) {
    presenter.loadEvents(activity.getSelectedCalendars());
    if(updateNeeded) {
      dismissPopup();
    }
  }

  @Override
  public void onDialogPositive(int requestCode, Object input, Object data, Dialog dialog) {
    // For 31002, input must be an Integer holding the day start in seconds; any other code is
    // ignored.
    if (requestCode == 31002) {
      Bundle bundle = new Bundle();
      bundle.putInt("extras_time_second", (Integer) input);
      CreateEventActivity.startCreateEvent(activity, bundle, requestCode);
      dialog.dismiss();
    }
  }

  /**
   * Lays event bars for one week into rlGroup by consuming each day's slot list from the front,
   * one bar per step, left to right; after a bar the scan jumps past the days it covers, and
   * passing the seventh day starts the next row.
   */
  @Override
  public void showEventGrid(RelativeLayout rlGroup, List<List<DayEventSlot>> slotList,
                            int startMonthTimeSecond, int endMonthTimeSecond) {
    // Cleared first so repeated calls do not stack bars.
    rlGroup.removeAllViews();
    int hiddenHeight = 0;
    if(activity.isAdVisible()) {
      // Converts 50 dp to pixels, taken off the height while isAdVisible is true.
      hiddenHeight = (int) (50 * resources.getDisplayMetrics().density);
    }
    // Bar rows per week: content height less the name header, six day-number strips and any
    // reserved height, split over six weeks, then over one bar height. For example, 1200 px less
    // 60, 6×40 and 0 leaves 900; 900/6 is 150, and with 30 px bars that gives 5 rows.
    int totalRows =  (int) (((DayViewUtils.getContentSize(activity, DayViewUtils.ViewDimension.HEIGHT)
        - resources.getDimension(R.dimen.item_name_date_height)
        - resources.getDimension(R.dimen.item_day_in_month_height) * 6 - hiddenHeight)/ 6)
        / resources.getDimension(R.dimen.item_event_month_height));
    // slotList needs an entry for each index 0 to 6, since dayIndex reaches 6.
    int dayIndex = 0;
    int rowIndex = 0;
    // place event bars row by row until every slot is drawn or the rows run out
    while (true) {
      if (slotList.get(dayIndex).size() > 0) {
        DayEventSlot daySlot = slotList.get(dayIndex).get(0);
        int startEvent = (int) DateTimeUtils.startOfDaySeconds(daySlot.eventItem.start.getTimeInSecond());
        // Clamps events that start before the month or end after it to the month range.
        int start = startEvent < startMonthTimeSecond ? startMonthTimeSecond : startEvent;
        // One second is taken off the end so an event ending exactly at midnight is not counted on
        // the next day.
        int endEvent = (int) DateTimeUtils.endOfDaySeconds(
            daySlot.eventItem.end.getTimeInSecond() - 1);
        int end = endEvent > endMonthTimeSecond ? endMonthTimeSecond : endEvent;

        float itemDayRange = (end - start) / DayViewUtils.secondsPerHour / 24.0F;
        // start is the first second of its day and end the last second of its day, so the span is
        // just under a whole number of days and rounding gives that number; Math.max keeps at
        // least one day.
        int dayRange = Math.max(1, Math.round(itemDayRange));

        View view = createEventItemView(layoutInflater, rlGroup, daySlot.eventItem);
        view.setTranslationX(dayWidth / DayViewUtils.daysPerWeek * dayIndex);
        view.setTranslationY(rowIndex * resources.getDimension(R.dimen.item_event_month_height));
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = dayWidth * dayRange / DayViewUtils.daysPerWeek;
        view.setLayoutParams(layoutParams);
        rlGroup.addView(view);
        // The drawn slot is removed so the scan moves on and the emptiness check below can end the
        // loop.
        slotList.get(dayIndex).remove(0);

        dayIndex += dayRange;

        // A dayIndex of 7 or more means the bar reached the end of the week, so the next bar
        // starts a new row at the first day.
        if (dayIndex > 6) {
          dayIndex = 0;
          rowIndex++;
        }
      } else {
        if (dayIndex < 6) {
          dayIndex++;
        } else {
          dayIndex = 0;
          rowIndex++;
        }
      }
      // The loop stops once every list is empty, or when rowIndex reaches totalRows, leaving
      // further events undrawn.
      boolean nextPosition = true;
      for (int i = 0; i < slotList.size(); i++) {
        if (slotList.get(i).size() > 0) {
          nextPosition = false;
          break;
        }
      }
      if (nextPosition || rowIndex == totalRows) {
        break;
      }
    }
  }

  @Override
  public void showWeekdays(List<String> weekdays) {
    addHeaderViews(layoutInflater, llDayHeader, weekdays);
  }

  @Override
  public void showEvents(List<EventItem> eventItems) {
    // fillWeeks must run before fillDayGrid, which reads the first six children of llMonth. With a
    // pending day, that day's events are also loaded over 86400 seconds, from extraTime up to its
    // last second.
    presenter.fillWeeks(llMonth, eventItems);
    fillDayGrid();
    if (extraTime != -1) {
      presenter.loadEventsBetween(activity.getSelectedCalendars(), extraTime, 86400 + extraTime - 1);
    }
  }

  @Override
  public void initViews(View root) {
    // initFields must come first because presenter.setDate needs monthStartTime.
    initFields();
    presenter.setDate(monthStartTime);
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(presenter.firstDay * 1000L);
    calendar.add(Calendar.DAY_OF_MONTH, 42);
    presenter.loadEvents(activity.getSelectedCalendars());
    dialog = GlobalUtils.createPopupDialog(activity, R.layout.popup_event_in_day);
    dialog.setOnDismissListener(dialog ->{
      ((MonthEventFragment)getParentFragment()).clearSelection();
      // Removing "extra_time_month_view" from the arguments on dismiss stops it from bringing the
      // popup back when the fragment is rebuilt.
      getArguments().remove("extra_time_month_view");
    });
  }

  @Override
  public void injectDependencies() {
    DaggerMonthComponent.builder()
        .appComponent(getComponent())
        .monthModule(new MonthModule(this))
        .build()
        .inject(this);
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_viewpager_monthview;
  }

  @Override
  public void onDialogNegative(int requestCode, Object input, Object data, Dialog dialog) {
  }

  /**
   * Needs the dialog created in initViews.
   */
  public void dismissPopup() {
    if(dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  /**
   * Fills 42 cells starting at presenter.firstDay, which is in seconds, hence the * 1000L; cells
   * outside monthStartTime's year and month get the disabled color.
   */
  public final void fillDayGrid() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(presenter.firstDay * 1000L);

    Calendar currentCalendar = Calendar.getInstance();
    currentCalendar.setTimeInMillis(monthStartTime * 1000L);
    int currentYear = currentCalendar.get(Calendar.YEAR);
    int currentMonth = currentCalendar.get(Calendar.MONTH);

    for (int i = 0; i < 6; i++) {
      RelativeLayout rlWeekLine = (RelativeLayout) llMonth.getChildAt(i);
      LinearLayout llDayLine = (LinearLayout) rlWeekLine
          .findViewById(R.id.date_line);
      llDayLine.removeAllViews();
      for (int j = 0; j < 7; j++) {
        final boolean isToday = DateUtils.isToday(calendar.getTimeInMillis());
        final boolean isCurrentMonth = (calendar.get(Calendar.YEAR) == currentYear)
            && (calendar.get(Calendar.MONTH) == currentMonth);
        View view = createDayView(layoutInflater, llDayLine, i,
            (Calendar) calendar.clone(), isToday, isCurrentMonth);
        llDayLine.addView(view);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
      }
    }
  }

  public final void addHeaderViews(LayoutInflater inflater, ViewGroup container,
                              List<String> weekdays) {
    for (int i = 0; i < weekdays.size(); i++) {
      container.addView(createDayHeaderView(inflater, container, weekdays
          .get(i)));
    }
  }

  public int getPosition() {
    return position;
  }

  @Override
  public void showRangeEvents(List<EventItem> events) {
    Calendar calendar = Calendar.getInstance();
    // extraTime holds seconds, so it is scaled to milliseconds for the popup header; showDayEvents
    // then clears it.
    calendar.setTimeInMillis(extraTime * 1000L);
    showDayEvents(events, calendar, this);
  }

  public final View createDayView(LayoutInflater inflater, ViewGroup container,
                             int row, Calendar calendar, boolean isToday, boolean isCurrentMonth) {
    View layout = inflater.inflate(R.layout.item_day_in_month,
        container, false);
    final TextView tvDate = (TextView) layout.findViewById(R.id.tv_date);
    tvDate.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
    if (isToday) {
      tvDate.setBackgroundResource(R.drawable.oval_stroke);
    }
    if (isCurrentMonth) {
      tvDate.setTextColor(ThemeUtils.resolveThemeAttr(activity, R.attr.black_white));
    } else {
      tvDate.setTextColor(ThemeUtils.resolveThemeAttr(activity, R.attr.color_month_disable));
    }
    layout.setOnClickListener(
        view -> presenter.openDayEvents(row, calendar, MonthFragment.this));
    return layout;
  }

  @Override
  public void onItemClick(int requestCode, BaseItem item, View view, int position) {
    // Only 7001 opens details; the event id goes under key_event_id, with 31001 as the launch
    // request code.
    if (requestCode == 7001) {
      Bundle bundle = new Bundle();
      bundle.putString("key_event_id", ((EventItem) item).id);
      EventDetailActivity.launch(activity, bundle, 31001);
    }
  }

  public final View createDayHeaderView(LayoutInflater inflater,
                                   ViewGroup container, String text) {
    View view = inflater.inflate(R.layout.item_day_header_month_view,
        container, false);
    final TextView tvDayHeader = (TextView) view.findViewById(R.id.tv_day_header);
    // Theme mode 1 uses header_day_month; any other mode uses gray_ba.
    if(ThemeUtils.getThemeMode() == 1) {
      tvDayHeader.setTextColor(
          ContextCompat.getColor(activity, R.color.header_day_month));
    } else {
      tvDayHeader.setTextColor(
          ContextCompat.getColor(activity, R.color.gray_ba));
    }
    tvDayHeader.setText(text);
    return view;
  }
}
