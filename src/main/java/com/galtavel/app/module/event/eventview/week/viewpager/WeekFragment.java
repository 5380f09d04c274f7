/*
 * Draws one week page of a calendar: seven day headers, an hour grid, timed events placed by pixel
 * offsets in a scrolling area, and all-day or multi-day events packed into rows above it.
 * initViews works out the week's range in seconds from the parent fragment's day list, builds the
 * headers and grid, and asks the presenter to load events for that range. showEvents takes the
 * loaded list, wraps each event in a DayEventSlot, clears the previous views and lays the events
 * out day by day. Each timed event's top and bottom offset is stored in eventTops and
 * eventBottoms, and the scroll listener reads these lists to show how many events lie above or
 * below the visible area.
 */
package com.galtavel.app.module.event.eventview.week.viewpager;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.module.event.detail.EventDetailActivity;
import com.galtavel.app.module.event.eventview.EventViewActivity;
import com.galtavel.app.module.event.eventview.week.fragment.WeekEventFragment;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.format.DateTimeUtils;
import app.format.DayViewUtils;
import app.format.DisplayUtils;
import app.format.ThemeUtils;

import app.module.event.eventview.week.di.DaggerWeekFragmentComponent;
import app.module.event.eventview.week.di.WeekModule;
import app.module.event.eventview.week.di.WeekPresenter;
import app.module.event.eventview.week.di.WeekView;

import app.event.model.DayEventSlot;
import app.event.model.DayItem;
import app.mvp.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class WeekFragment extends BaseFragment<EventViewActivity, WeekPresenter> implements WeekView<WeekPresenter> {
    @BindView(R.id.rv_day_view_header)
    public LinearLayout rvHeaderDay;
    @BindView(R.id.ll_bg_line_horizontal)
    public LinearLayout llBgLineHorizontal;
    @BindView(R.id.ll_bg_line_vertical)
    public LinearLayout llBgLineVertical;
    @BindView(R.id.ll_time)
    public LinearLayout llTime;
    @BindView(R.id.cl_event_view)
    public RelativeLayout clEventView;
    @BindView(R.id.rl_event_over_day)
    public RelativeLayout rlEventOverDay;
    @BindView(R.id.ll_parent_all_day)
    public LinearLayout llParentAllDay;
    @BindView(R.id.rl_bg_all_day)
    public RelativeLayout rlBgAllDay;
    @BindView(R.id.nestedScroll_event)
    public NestedScrollView nestedScrollView;

    @BindView(R.id.moreEventLayoutTop)
    public View moreEventLayoutTop;
    @BindView(R.id.txtMoreEventTop)
    public TextView txtMoreEventTop;
    @BindView(R.id.moreEventLayoutBottom)
    public View moreEventLayoutBottom;
    @BindView(R.id.txtMoreEventBottom)
    public TextView txtMoreEventBottom;

    /**
     * Week bounds in epoch seconds, set by initDateRange and passed to every load; other code in
     * this class compares event times against them.
     */
    public int weekStartTime;
    public int weekEndTime;
    /**
     * Created empty in initDateRange and passed to DisplayUtils.getCalendarName for each event
     * view; nothing in this class adds entries to it.
     */
    public HashMap<String, String> calendarColors;
    /**
     * Width of the full seven-column area, divided by DayViewUtils.daysPerWeek to get one day
     * column.
     */
    public int screenWidth;
    public Resources resources;
    public LayoutInflater layoutInflater;
    public int pagePosition;

    /**
     * Pixel offsets of every timed event drawn in clEventView, appended during layout and cleared
     * in showEvents; updateTopMoreCount and updateBottomMoreCount count against them.
     */
    public List<Float> eventTops = new ArrayList<>();
    public List<Float> eventBottoms = new ArrayList<>();

    /**
     * Pixel slack at the top and bottom edges of the scroll viewport before an event counts as
     * hidden.
     */
    public float topMargin = GlobalUtils.dpToPx(10);
    public float bottomMargin = GlobalUtils.dpToPx(30);

    /**
     * The bundle must hold the int "position_fragment", which initDateRange reads as this page's
     * index.
     */
    public static WeekFragment newInstance(Bundle bundle) {
        WeekFragment fragment = new WeekFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run before addDayHeaders and any layout, because it sets the inflater, resources,
     * screenWidth and pagePosition that those methods use. Page p covers the parent's day entries
     * p*7 to p*7+6, so page 2 starts at index 14.
     */
    public final void initDateRange() {
        layoutInflater = LayoutInflater.from(activity);
        resources = getResources();
        screenWidth = DayViewUtils.getColumnSize(activity, DayViewUtils.ViewDimension.WIDTH);

        final Calendar startCalendar = Calendar.getInstance();
        pagePosition = getArguments().getInt("position_fragment");
        // The getColor() value of the page's first DayItem is treated as epoch seconds and
        // multiplied by 1000 for Calendar.
        final long dayStartTime = ((WeekEventFragment) getParentFragment()).getEvents().get(pagePosition * 7).getColor() * 1000L;
        startCalendar.setTimeInMillis(dayStartTime);
        weekStartTime = (int) DateTimeUtils.startOfDaySeconds(DateTimeUtils.millisToSeconds(startCalendar.getTimeInMillis()));
        // Six days are added to the first day, and the end of that day becomes the inclusive week
        // end.
        startCalendar.add(Calendar.DAY_OF_MONTH, 6);
        weekEndTime = (int) DateTimeUtils.endOfDaySeconds(DateTimeUtils.millisToSeconds(startCalendar.getTimeInMillis()));
        calendarColors = new HashMap<>();
    }

    public final void addDayHeaders() {
        final List<DayItem> events = ((WeekEventFragment) getParentFragment()).getEvents();
        // Reads seven consecutive entries; the parent list must hold at least pagePosition*7+7
        // items, or get throws IndexOutOfBoundsException.
        for (int day = pagePosition * 7; day < pagePosition * 7 + 7; day++) {
            View view = inflateDayHeader(activity, layoutInflater, rvHeaderDay, events.get(day));
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Integer division, so up to six pixels of the width can be left unused across the
            // row.
            layoutParams.width = DayViewUtils.getColumnSize(activity, DayViewUtils.ViewDimension.WIDTH) / 7;
            view.setLayoutParams(layoutParams);
            rvHeaderDay.addView(view);
        }
    }

    /**
     * Repeats the load from initViews for the same week range, using whichever calendars the
     * activity currently has selected.
     */
    public void reloadEvents() {
        presenter.loadEvents(((EventViewActivity) activity).getSelectedCalendars(), weekStartTime, weekEndTime);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_viewpager_weekview;
    }

    @Override
    public void injectDependencies() {
        DaggerWeekFragmentComponent.Builder builder = DaggerWeekFragmentComponent.builder();
        builder.appComponent(getComponent());
        builder.weekModule(new WeekModule(this));
        builder.build().inject(this);
    }

    @Override
    public void initViews(View view) {
        // The date range must come first, since the headers and the load depend on pagePosition
        // and the week bounds.
        initDateRange();
        addDayHeaders();
        DayViewUtils.addHourLines(layoutInflater, llBgLineHorizontal);
        DayViewUtils.addDayDividerLines(layoutInflater, llBgLineVertical);
        DayViewUtils.setupTimeColumn(activity, layoutInflater, llTime, nestedScrollView);
        // Both indicators are recomputed with the new scrollY on every scroll change.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                WeekFragment.refreshTopMoreCount(WeekFragment.this, scrollY);
                WeekFragment.refreshBottomMoreCount(WeekFragment.this, scrollY);
            }
        });

        presenter.loadEvents(((EventViewActivity) activity).getSelectedCalendars(), weekStartTime, weekEndTime);
    }

    @Override
    public void showEvents(List<EventItem> eventItems) {
        // An event that starts and ends on the same day gets a slot bounded by that day; any other
        // event gets a slot bounded by the whole week.
        List<DayEventSlot> eventSlots = new ArrayList<>();
        Calendar startCliped = Calendar.getInstance();
        startCliped.setTimeInMillis(weekStartTime * 1000L);
        for (EventItem event : eventItems) {
            if (DateTimeUtils.startOfDaySeconds(event.start.getTimeInSecond()) == DateTimeUtils.startOfDaySeconds(event.end.getTimeInSecond())) {
                int rangeStart = (int) DateTimeUtils.startOfDaySeconds(event.start.getTimeInSecond());
                int rangeEnd = (int) DateTimeUtils.endOfDaySeconds(event.start.getTimeInSecond());
                eventSlots.add(new DayEventSlot(event, rangeStart, rangeEnd));
            } else
                eventSlots.add(new DayEventSlot(weekStartTime, weekEndTime, event));
        }
        // Old views and offsets are removed so that repeated calls neither stack views nor count
        // stale positions.
        clEventView.removeAllViews();
        rlEventOverDay.removeAllViews();
        eventBottoms.clear();
        eventTops.clear();
        layoutEventsByDay(eventSlots);
        // Posted so it runs after the new views are attached; the null check covers the case where
        // the view binding was cleared before the runnable ran.
        nestedScrollView.post(() -> {
            if (nestedScrollView != null) {
                int scroll = nestedScrollView.getScrollY();
                updateTopMoreCount(scroll);
                updateBottomMoreCount(scroll);
            }
        });
    }

    /**
     * Static forwarders that the anonymous scroll listener calls with the fragment instance.
     */
    public static void refreshTopMoreCount(WeekFragment fragment, int scrollY) {
        fragment.updateTopMoreCount(scrollY);
    }

    public static void refreshBottomMoreCount(WeekFragment fragment, int scrollY) {
        fragment.updateBottomMoreCount(scrollY);
    }

    /**
     * Draws each slot that DayViewUtils.hasOverlap reports as overlapping no other slot at full
     * column width, then removes it from the list. Only overlapping slots are left for
     * layoutOverlappingEvents, which relies on this.
     */
    public final void placeNonOverlappingEvents(List<DayEventSlot> events, RelativeLayout containerEvent, int day) {
        for (int i = 0; i < events.size(); i++) {
            EventItem event = events.get(i).eventItem;
            if (!DayViewUtils.hasOverlap(event, events)) {
                int startTime = event.start.getTimeInSecond();
                int endTime = event.end.getTimeInSecond();
                View eventView = inflateTimedEvent(layoutInflater, containerEvent, event, (float) (endTime - startTime) / DayViewUtils.secondsPerHour);
                // The column's left edge is the day index times one column width; day 3 starts at
                // 3 * (screenWidth / daysPerWeek).
                eventView.setTranslationX((screenWidth / DayViewUtils.daysPerWeek) * day);
                // The vertical offset is the time since the start of that day, divided by
                // secondsPerHour and multiplied by the height of one hour row.
                float top = (startTime - DateTimeUtils.startOfDaySeconds(startTime)) / DayViewUtils.secondsPerHour * resources.getDimension(R.dimen.item_time_view_height);
                eventView.setTranslationY(top);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) eventView.getLayoutParams();
                layoutParams.width = screenWidth / DayViewUtils.daysPerWeek;
                // The (float) cast keeps fractional hours, so the height follows the exact
                // duration rather than whole hours.
                layoutParams.height = (int) ((float) (endTime - startTime) / DayViewUtils.secondsPerHour * resources.getDimension(R.dimen.item_time_view_height));
                eventTops.add(top);
                eventBottoms.add(top + layoutParams.height);
                eventView.setLayoutParams(layoutParams);
                containerEvent.addView(eventView);
                // Decrementing i keeps the loop on the element that shifted into slot i after the
                // removal.
                events.remove(i);
                i--;
            }
        }
    }

    /**
     * For each slot not yet placed that has overlaps, the slot plus its overlaps form a group. The
     * spans of group members already drawn are collected, a free horizontal span inside the day's
     * column is found, and the unplaced members are laid out left to right across that span.
     * Placed slots record placed/left/width/height so that later groups treat their spans as
     * occupied.
     */
    public final void layoutOverlappingEvents(List<DayEventSlot> events, RelativeLayout containerEvent, int day) {
        for (int i = 0; i < events.size(); i++) {
            DayEventSlot slot = events.get(i);
            EventItem event = slot.eventItem;
            if (!slot.placed) {
                List<DayEventSlot> overlappingEvents = DayViewUtils.getOverlappingEvents(event, events);
                if (overlappingEvents.size() > 0) {
                    overlappingEvents.add(0, slot);
                    // Keyed by left x with width as value; two placed events with the same left
                    // edge keep only the last width.
                    HashMap<Integer, Integer> occupiedAreas = new HashMap<>();
                    // count is the number of group members already placed; it is removed from the
                    // divisor when the free width is shared.
                    int count = 0;
                    for (int lv = 0; lv < overlappingEvents.size(); lv++) {
                        if (overlappingEvents.get(lv).placed) {
                            occupiedAreas.put(overlappingEvents.get(lv).left, overlappingEvents.get(lv).width);
                            count++;
                        }
                    }
                    int startFree = (screenWidth / DayViewUtils.daysPerWeek) * day;
                    int endFree = (screenWidth / DayViewUtils.daysPerWeek) * (day + 1);

                    // Find the free span in this day's column, skipping areas taken by already placed events
                    if (occupiedAreas.size() > 0) {
                        List<Integer> listKeys = new ArrayList<>(occupiedAreas.keySet());
                        Collections.sort(listKeys);
                        // When a placed event starts at the column's left edge, startFree walks
                        // right through chained spans. With column start 300 and spans {300:50,
                        // 350:50, 500:40}, startFree moves 300→350→400 with numOccupied 2. The end
                        // search then takes sorted key index 2, giving 500, so the free span is
                        // 400–500. When the keys run out, the span runs to the column's right
                        // edge.
                        if (occupiedAreas.get(startFree) != null) {
                            int numOccupied = 0;
                            while (occupiedAreas.get(startFree) != null) {
                                startFree += occupiedAreas.get(startFree);
                                numOccupied++;
                            }
                            endFree = startFree;
                            while (occupiedAreas.get(endFree) == null) {
                                if (numOccupied >= listKeys.size()) {
                                    endFree = (screenWidth / DayViewUtils.daysPerWeek) * (day + 1);
                                    break;
                                } else {
                                    endFree = listKeys.get(numOccupied);
                                    numOccupied++;
                                }
                            }
                        } else {
                            // When the column's left edge is free, the span ends at the smallest
                            // occupied left edge; with column start 300 and keys [350], it is
                            // 300–350.
                            endFree = listKeys.get(0);
                        }
                    }
                    Log.e("TAG", "area draw: " + startFree + " " + endFree);
                    int widthAreaDraw = endFree - startFree;
                    // DayEventSlot's natural order decides the left-to-right order within the
                    // group.
                    Collections.sort(overlappingEvents);
                    for (int ev = 0; ev < overlappingEvents.size(); ev++) {
                        if (!overlappingEvents.get(ev).placed) {
                            event = overlappingEvents.get(ev).eventItem;
                            int startTime = event.start.getTimeInSecond();
                            int endTime = event.end.getTimeInSecond();
                            View eventView = inflateTimedEvent(layoutInflater, containerEvent, event, (float) (endTime - startTime) / DayViewUtils.secondsPerHour);
                            eventView.setTranslationX(startFree);
                            float top = (startTime - DateTimeUtils.startOfDaySeconds(startTime)) / DayViewUtils.secondsPerHour * resources.getDimension(R.dimen.item_time_view_height);
                            eventView.setTranslationY(top);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) eventView.getLayoutParams();
                            // Integer division leaves a remainder, which the last entry of the
                            // sorted group absorbs by extending to endFree. With width 100 and
                            // three unplaced members, the first two get 33 each and the last gets
                            // 34.
                            if (ev == overlappingEvents.size() - 1) {
                                layoutParams.width = endFree - startFree;
                            } else
                                layoutParams.width = widthAreaDraw / (overlappingEvents.size() - count);
                            layoutParams.height = (int) ((float) (endTime - startTime) / DayViewUtils.secondsPerHour * resources.getDimension(R.dimen.item_time_view_height));
                            eventTops.add(top);
                            eventBottoms.add(top + layoutParams.height);
                            eventView.setLayoutParams(layoutParams);
                            containerEvent.addView(eventView);
                            // The drawn event is found in the day list by id and marked placed, so
                            // the outer loop skips it; if ids repeat, only the first match is
                            // marked.
                            for (int a = 0; a < events.size(); a++) {
                                if (event.id.equals(events.get(a).eventItem.id)) {
                                    events.get(a).placed = true;
                                    events.get(a).left = startFree;
                                    events.get(a).width = layoutParams.width;
                                    events.get(a).height = layoutParams.height;
                                    break;
                                }
                            }
                            // The next member starts where this one ends.
                            startFree += layoutParams.width;
                        }
                    }
                }
            }
        }
    }

    /**
     * For each of the seven days, picks the slots whose start falls on that day of the month,
     * using the week start when the event began earlier. Slots with nonzero duration, not all-day
     * and column 0 are drawn as timed events; all the others are collected per day for the all-day
     * rows.
     */
    public final void layoutEventsByDay(List<DayEventSlot> events) {
        Calendar dateClip = Calendar.getInstance();
        dateClip.setTimeInMillis(weekStartTime * 1000L);
        List<List<DayEventSlot>> allDayEventsDaysWeek = new ArrayList<>();
        for (int day = 0; day < 7; day++) {
            List<DayEventSlot> allDayEventsInDay = new ArrayList<>();
            List<DayEventSlot> eventsOverDay = new ArrayList<>();
            for (int e = 0; e < events.size(); e++) {
                DayEventSlot event = events.get(e);
                Calendar cal = Calendar.getInstance();
                // Clamping means an event that began before the week lands on day 0.
                cal.setTimeInMillis((event.eventItem.start.getTimeInSecond() >= weekStartTime ? event.eventItem.start.getTimeInSecond() : weekStartTime) * 1000L);
                // Only DAY_OF_MONTH is compared, not month or year.
                if (dateClip.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
                    if (event.duration != 0 && !event.eventItem.isAllDay && event.column == 0)
                        eventsOverDay.add(event);
                    else
                        allDayEventsInDay.add(event);
                }
            }
            if (!eventsOverDay.isEmpty()) {
                placeNonOverlappingEvents(eventsOverDay, clEventView, day);
                layoutOverlappingEvents(eventsOverDay, clEventView, day);
            }

            dateClip.add(Calendar.DAY_OF_MONTH, 1);
            // layoutAllDayEvents always takes index 0 of each day first, so this sort sets the
            // placement priority.
            Collections.sort(allDayEventsInDay);
            allDayEventsDaysWeek.add(allDayEventsInDay);
        }
        layoutAllDayEvents(allDayEventsDaysWeek);
    }

    // Places all-day events row by row; each event spans as many day columns as it lasts within the week
    public final void layoutAllDayEvents(List<List<DayEventSlot>> allDayEventsWeek) {
        boolean isLayoutComplete = false;
        int day = 0;
        int line = 0;
        // Greedy row packing: walks day 0 to 6 and places the first pending event of a day, then
        // jumps past the columns it spans so later events on the same row start after it. When the
        // row is done and events remain, it starts a new row at day 0.
        while (!isLayoutComplete) {
            if (allDayEventsWeek.get(day).size() > 0) {
                int startDate = (int) DateTimeUtils.startOfDaySeconds(allDayEventsWeek.get(day).get(0).eventItem.start.getTimeInSecond());
                if (startDate < weekStartTime)
                    startDate = weekStartTime;
                // One second is subtracted from the end so that an event ending exactly at
                // midnight does not take the next day's column. An event from Monday 00:00 to
                // Wednesday 00:00 then ends on Tuesday and spans two columns.
                int endDate = (int) DateTimeUtils.endOfDaySeconds(allDayEventsWeek.get(day).get(0).eventItem.end.getTimeInSecond() - 1);
                if (endDate > weekEndTime)
                    endDate = weekEndTime;
                // Math.round turns the clamped span in seconds into a whole number of columns.
                int numberOfDays = Math.round((endDate - startDate) / DayViewUtils.secondsPerHour / 24.0F);
                View eventView = inflateAllDayEvent(layoutInflater, rlEventOverDay, allDayEventsWeek.get(day).get(0).eventItem);
                eventView.setTranslationX(day * (screenWidth / DayViewUtils.daysPerWeek));
                eventView.setTranslationY(line * resources.getDimension(R.dimen.item_event_all_day_view_height));
                ViewGroup.LayoutParams lp = eventView.getLayoutParams();
                lp.width = (screenWidth * numberOfDays / DayViewUtils.daysPerWeek);
                eventView.setLayoutParams(lp);
                rlEventOverDay.addView(eventView);
                // The event is removed so the same day offers its next event on a later row.
                allDayEventsWeek.get(day).remove(0);
                day += numberOfDays;
                if (day <= 6)
                    continue;
                if (allDaysEmpty(allDayEventsWeek))
                    isLayoutComplete = true;
                else {
                    line++;
                    day = 0;
                }
            } else {
                if (day < 6)
                    day++;
                else if (allDaysEmpty(allDayEventsWeek))
                    isLayoutComplete = true;
                else {
                    line++;
                    day = 0;
                }
            }
        }
        // The all-day area is sized to the rows used (line + 1), and rlBgAllDay is given the same
        // LayoutParams instance.
        ViewGroup.LayoutParams lp = rlEventOverDay.getLayoutParams();
        lp.height = (int) ((line + 1) * resources.getDimension(R.dimen.item_event_all_day_view_height));
        rlEventOverDay.setLayoutParams(lp);
        rlBgAllDay.setLayoutParams(lp);
        // The whole all-day section is hidden when no all-day view was added.
        if (rlEventOverDay.getChildCount() > 0)
            llParentAllDay.setVisibility(View.VISIBLE);
        else
            llParentAllDay.setVisibility(View.GONE);
    }

    /**
     * Returns true when every day list is empty, and also when the outer list is empty.
     */
    public final boolean allDaysEmpty(List<List<DayEventSlot>> allDayEvents) {
        for (int day = 0; day < allDayEvents.size(); day++) {
            if (allDayEvents.get(day).size() > 0)
                return false;
        }
        return true;
    }

    /**
     * Counts timed events whose bottom lies above the viewport top less topMargin, meaning they
     * are fully scrolled past. With scroll 500 and topMargin 30, the threshold is 470: a bottom of
     * 400 counts and 480 does not.
     */
    public final void updateTopMoreCount(int scroll) {
        float scrollTettingTop = scroll - topMargin;
        if (scrollTettingTop <= 0) {
            moreEventLayoutTop.setVisibility(View.GONE);
            return;
        }
        int count = 0;
        for (Float height : eventBottoms) {
            if (height < scrollTettingTop)
                count++;
        }
        moreEventLayoutTop.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The plural string is set even when the count is 0; the layout is hidden in that case.
        String temp = resources.getQuantityString(R.plurals.text_more_events, count, count);
        txtMoreEventTop.setText(temp);
        Log.e("Scroll T", String.valueOf(count));
    }

    /**
     * Counts timed events whose top lies below the viewport bottom (scroll plus visible height)
     * less bottomMargin. With scroll 200, height 800 and margin 90, the threshold is 910: a top at
     * 950 counts.
     */
    public final void updateBottomMoreCount(int scroll) {
        float distanceToBottom = scroll + nestedScrollView.getHeight() - bottomMargin;
        if (distanceToBottom <= 0) {
            moreEventLayoutBottom.setVisibility(View.GONE);
            return;
        }
        int count = 0;
        for (Float top : eventTops) {
            if (top > distanceToBottom)
                count++;
        }
        moreEventLayoutBottom.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        String temp = resources.getQuantityString(R.plurals.text_more_events, count, count);
        txtMoreEventBottom.setText(temp);
        Log.e("Scroll B", String.valueOf(count));
    }

    /**
     * duration is in hours. Events longer than one hour get as many title lines as whole hours, so
     * 2.5 gives 2, with text between 8 and 12 sp; shorter events get one line fixed at 8 sp.
     */
    public final View inflateTimedEvent(LayoutInflater layoutInflater, ViewGroup viewParent, EventItem event, float duration) {
        View viewInflate = layoutInflater.inflate(R.layout.item_event_view_in_day, viewParent, false);
        AutofitTextView tvTitle = viewInflate.findViewById(R.id.tv_subject);
        TextView tvTime = viewInflate.findViewById(R.id.tv_time);
        tvTitle.setText(event.subject);
        if (duration > 1) {
            tvTitle.setMaxLines((int) duration);
            tvTitle.setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvTitle.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        } else {
            tvTitle.setMaxLines(1);
            tvTitle.setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            tvTitle.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }
        // The time line is always hidden in the week grid.
        tvTime.setVisibility(View.GONE);

        viewInflate.setBackgroundResource(DisplayUtils.getEventBackgroundRes(DisplayUtils.getCalendarName(event, calendarColors)));
        viewInflate.getBackground().setAlpha(ThemeUtils.getOverlayAlpha());
        // A tap opens the event detail screen with the event id under "key_event_id".
        viewInflate.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("key_event_id", event.id);
            EventDetailActivity.launch(activity, bundle, 21001);
        });
        return viewInflate;
    }

    /**
     * All-day bars use a fixed 11 sp title centred vertically, with the same calendar background
     * and click handling as timed events.
     */
    public final View inflateAllDayEvent(LayoutInflater layoutInflater, ViewGroup viewParent, EventItem event) {
        View viewInflate = layoutInflater.inflate(R.layout.item_event_all_day_view, viewParent, false);
        AutofitTextView tvTitle = viewInflate.findViewById(R.id.tv_subject);
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle.setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tvTitle.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tvTitle.setText(event.subject);
        viewInflate.setBackgroundResource(DisplayUtils.getEventBackgroundRes(DisplayUtils.getCalendarName(event, calendarColors)));
        viewInflate.getBackground().setAlpha(ThemeUtils.getOverlayAlpha());
        viewInflate.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("key_event_id", event.id);
            EventDetailActivity.launch(activity, bundle, 21001);
        });
        return viewInflate;
    }

    /**
     * Fills the day name and date from the DayItem; when its isAllDay() is true, the date gets an
     * oval outline and a semibold typeface.
     */
    public final View inflateDayHeader(Context context, LayoutInflater layoutInflater, ViewGroup layoutRowHeader, DayItem day) {
        View view = layoutInflater.inflate(R.layout.item_day_of_month_header, layoutRowHeader, false);
        TextView tvNameDay = view.findViewById(R.id.tv_name_day);
        TextView tvDayOfMonth = view.findViewById(R.id.tv_day_of_month);
        tvNameDay.setText(day.getTitle());
        tvDayOfMonth.setText(day.getSubtitle());
        tvDayOfMonth.setTextColor(ThemeUtils.resolveThemeAttr(context, R.attr.black_white));
        if (day.isAllDay()) {
            tvDayOfMonth.setBackgroundResource(R.drawable.oval_stroke);
            tvDayOfMonth.setTypeface(ThemeUtils.getSemiBoldTypeface(context));
        }
        return view;
    }

    /**
     * Valid only after initDateRange has read the page argument.
     */
    public int getPagePosition() {
        return pagePosition;
    }
}
