/*
 * Shows one day of the calendar as a scrollable page with an all-day strip above a time grid.
 * initViews reads the day and page index from the arguments, draws the hour column and lines, and
 * asks the presenter for the selected calendars' events inside the day's second range.
 * showDayEvents wraps each event in a DayEventSlot clipped to the day, clears the old views and
 * lays events out in three passes. Each pass takes its events out of the shared list or marks them
 * hidden. Every timed view's top and bottom y go into topPositions and bottomPositions, and on
 * each scroll these are compared with the viewport to show "more events" counts above and below.
 */
package com.galtavel.app.module.event.eventview.day.viewpager;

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

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.app.module.event.detail.EventDetailActivity;
import com.galtavel.app.module.event.eventview.EventViewActivity;
import com.galtavel.app.util.GlobalUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.event.dayview.di.DayComponentImpl;
import app.event.dayview.di.DayModule;
import app.event.dayview.di.DayPresenter;
import app.event.dayview.di.DayView;
import app.event.model.DayEventSlot;
import app.mvp.BaseFragment;
import app.format.DateTimeUtils;
import app.format.DayViewUtils;
import app.format.DisplayUtils;
import app.format.ThemeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import me.grantland.widget.AutofitTextView;

public class DayFragment extends BaseFragment<EventViewActivity, DayPresenter> implements DayView<DayPresenter> {

    /**
     * The bundle must hold the int "extras_time" (seconds) and "extras_position", which
     * initFromArguments reads.
     */
    public static DayFragment newInstance(Bundle bundle) {
        DayFragment fragment = new DayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @BindView(R.id.nestedScroll_event)
    public NestedScrollView nestedScrollView;

    @BindView(R.id.ll_time)
    public LinearLayout llTime;
    @BindView(R.id.ll_bg_line)
    public LinearLayout llBgLine;
    @BindView(R.id.cl_event_view)
    public RelativeLayout clEventView;
    @BindView(R.id.ll_event_all_day)
    public LinearLayout llEventAllDay;
    @BindView(R.id.ll_parent_all_day)
    public LinearLayout llParentAllDay;

    /**
     * Start and end of the shown day in seconds, set in initFromArguments; every timed event is
     * clipped to this range before it is sized and placed.
     */
    public int startTimeSeconds;
    public int endTimeSeconds;
    /**
     * Full width of the event column in px; overlapping groups split the free part of this width
     * between them.
     */
    public int viewWidth;
    /**
     * Recreated empty on each initFromArguments and passed to DisplayUtils.getCalendarName for
     * every event view.
     */
    public HashMap<String, String> eventColors;
    /**
     * Page index from the arguments, only returned by getPosition and written to the scroll logs.
     */
    public int position;

    public LayoutInflater inflater;
    public Resources resources;
    // do top
    @BindView(R.id.moreEventLayoutTop)
    public View moreEventLayoutTop;
    @BindView(R.id.txtMoreEventTop)
    public TextView txtMoreEventTop;


    /**
     * Top edge y (px inside clEventView) of each timed event view; bottomPositions holds the
     * matching bottom edges. Both are cleared in showDayEvents and filled by the two timed layout
     * passes.
     */
    public List<Float> topPositions = new ArrayList<>();
    public List<Float> bottomPositions = new ArrayList<>();
    /**
     * Margins in px: an event counts as above only once it ends more than 10dp above the viewport
     * top, and as below only if it starts past the viewport bottom less 30dp.
     */
    public float topThreshold = GlobalUtils.dpToPx(10);
    public float bottomThreshold = GlobalUtils.dpToPx(30);

    // do bottom
    @BindView(R.id.moreEventLayoutBottom)
    public View moreEventLayoutBottom;
    @BindView(R.id.txtMoreEventBottom)
    public TextView txtMoreEventBottom;


    @Override
    public int getLayoutId() {
        return R.layout.item_viewpager_dayview;
    }

    @Override
    public void injectDependencies() {
        DayComponentImpl.builder().appComponent(getComponent())
                .dayModule(new DayModule(this))
                .build()
                .inject(this);
    }

    @Override
    public void initViews(View view) {
        // Runs first because the setup calls below and the later layout passes use the inflater,
        // resources, day bounds and width it sets.
        initFromArguments();
        DayViewUtils.setupTimeColumn(activity, inflater, llTime, nestedScrollView);
        DayViewUtils.addHourLines(inflater, llBgLine);
        // Each scroll recomputes both indicators from the current scrollY.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                onScrolledTop(scrollY);
                onScrolledBottom(scrollY);
            }
        });
        presenter.loadTimeEvents(((EventViewActivity) activity).getSelectedCalendars(), startTimeSeconds, endTimeSeconds);
    }

    private void onScrolledTop(int y) {
       refreshTopMoreIndicator(y);

    }

    private void onScrolledBottom(int y) {
        // bottom
        refreshBottomMoreIndicator(y);
    }

    public final void refreshBottomMoreIndicator(int y) {
        // b is the viewport bottom less the margin; an event counts when its top is below b.
        // Example: scrollY 200, height 1000, threshold 30 px gives b = 1170, so an event whose top
        // is at 1200 counts and one at 1100 does not.
        float b = y + nestedScrollView.getHeight() - bottomThreshold;
        if(b<=0){
            moreEventLayoutBottom.setVisibility(View.GONE);
            return;
        }
        int count = 0;
        for(Float top: topPositions){
            if(top>b) count++;
        }
        moreEventLayoutBottom.setVisibility( count> 0 ? View.VISIBLE : View.GONE);
        // The plural form is chosen from count; the text is still set when count is 0, though the
        // layout is then hidden.
        String text = resources.getQuantityString(R.plurals.text_more_events, count, count);
        txtMoreEventBottom.setText(text);
        Log.e("Scroll B", position + " - " + count);
    }
    public final void refreshTopMoreIndicator(int y) {
        // b is the scroll offset less the margin, so nothing counts until the page has scrolled
        // past topThreshold; an event counts when its bottom is above b, meaning it lies wholly
        // above the viewport.
        float b = y  - topThreshold;
        if(b<=0){
            moreEventLayoutTop.setVisibility(View.GONE);
            return;
        }
        int count = 0;
        for(Float bottom: bottomPositions){
            if(bottom<b) count++;
        }
        moreEventLayoutTop.setVisibility( count> 0 ? View.VISIBLE : View.GONE);
        String text = resources.getQuantityString(R.plurals.text_more_events, count, count);
        txtMoreEventTop.setText(text);
        Log.e("Scroll T", position + " - " + count);
    }

    @Override
    public void showDayEvents(List<EventItem> events) {
        List<DayEventSlot> slots = new ArrayList<>();
        for (EventItem e : events) {
            slots.add(new DayEventSlot(e, startTimeSeconds, endTimeSeconds));
        }
        // The order comes from DayEventSlot's own ordering and sets which events the layout passes
        // meet first.
        Collections.sort(slots);

        // remove all views
        clEventView.removeAllViews();
        llEventAllDay.removeAllViews();
        topPositions.clear();
        bottomPositions.clear();
        layoutEvents(slots);

        // Posted so the indicators are computed after layout, when getHeight is valid; the null
        // check covers bindings cleared before the runnable runs.
        nestedScrollView.post(() -> {
            if (nestedScrollView == null) return;
            int y = nestedScrollView.getScrollY();
            refreshTopMoreIndicator(y);
            refreshBottomMoreIndicator(y);
        });
    }

    /**
     * The all-day chip uses a fixed 11sp subject, the calendar's background with the theme overlay
     * alpha, and opens the event detail with request code 11001 when tapped.
     */
    public final View createAllDayView(LayoutInflater inflater, ViewGroup container, EventItem eventItem) {
        View view = inflater.inflate(R.layout.item_event_all_day_view, container, false);
        AutofitTextView subjectTV = view.findViewById(R.id.tv_subject);
        subjectTV.setGravity(Gravity.CENTER_VERTICAL);
        subjectTV.setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        subjectTV.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);

        subjectTV.setText(eventItem.subject);

        String calendarName = DisplayUtils.getCalendarName(eventItem, eventColors);
        int bgRes = DisplayUtils.getEventBackgroundRes(calendarName);
        view.setBackgroundResource(bgRes);
        int alpha = ThemeUtils.getOverlayAlpha();
        view.getBackground().setAlpha(alpha);
        view.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("key_event_id", eventItem.id);
            EventDetailActivity.launch(activity, bundle, 11001);
        });
        return view;

    }

    /**
     * numHours picks the text style: 1 or more allows one line per whole hour (2.5 gives 2 lines)
     * with 8 to 12sp autofit; 0.5 or less gives a single 9sp subject line with the time hidden;
     * between 0.5 and 1 gives one 8 to 11sp line with the time hidden.
     */
    public final View createEventView(LayoutInflater inflater, ViewGroup container, EventItem eventItem, float numHours) {
        View view = inflater.inflate(R.layout.item_event_view_in_day, container, false);
        AutofitTextView subjectTV = view.findViewById(R.id.tv_subject);
        AutofitTextView timeTV = view.findViewById(R.id.tv_time);
        if (numHours >= 1) {
            subjectTV.setMaxLines((int) numHours);
            timeTV.setMaxLines((int) numHours);
            subjectTV.setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            subjectTV.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
            timeTV.setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            timeTV.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
        } else if (numHours <= 0.5) {
            subjectTV.setMaxLines(1);
            subjectTV.setGravity(Gravity.CENTER_VERTICAL);
            subjectTV.setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);
            subjectTV.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);
            timeTV.setVisibility(View.GONE);
        } else if (numHours < 1) {
            subjectTV.setMaxLines(1);
            subjectTV.setGravity(Gravity.CENTER_VERTICAL);
            subjectTV.setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            subjectTV.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
            timeTV.setVisibility(View.GONE);
        }
        subjectTV.setText(eventItem.subject);
        // The time text is set even when timeTV is hidden by the short-event branches.
        timeTV.setText(DateTimeUtils.formatTimeRange(activity, eventItem.start.getTimeInSecond(), eventItem.end.getTimeInSecond()));

        String calendarName = DisplayUtils.getCalendarName(eventItem, eventColors);
        timeTV.setTextColor(ContextCompat.getColor(activity, DisplayUtils.getTextTimeColorRes(calendarName)));
        int bgRes = DisplayUtils.getEventBackgroundRes(calendarName);
        view.setBackgroundResource(bgRes);

        int alpha = ThemeUtils.getOverlayAlpha();
        view.getBackground().setAlpha(alpha);


        view.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("key_event_id", eventItem.id);
            EventDetailActivity.launch(activity, bundle, 11001);
        });
        return view;
    }

    /**
     * The order matters: the all-day pass removes its events first, so the timed pass checks
     * overlaps only among the rest. The timed pass removes the events it places, so the overlap
     * pass sees only events that overlap another.
     */
    public final void layoutEvents(List<DayEventSlot> events) {
        layoutAllDayEvents(events);
        layoutTimedEvents(events);
        layoutOverlappingEvents(events);
    }

    public int getPosition() {
        return position;
    }

    /**
     * Must run before any layout. The argument is seconds, so it is multiplied by 1000L as a long;
     * the day's start and end seconds are then derived from that instant.
     */
    public final void initFromArguments() {
        inflater = LayoutInflater.from(activity);
        resources = getResources();
        viewWidth = DayViewUtils.getDayViewSize(activity, DayViewUtils.ViewDimension.WIDTH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getArguments().getInt("extras_time") * 1000L);

        startTimeSeconds = (int) DateTimeUtils.startOfDaySeconds(DateTimeUtils.millisToSeconds(calendar.getTimeInMillis()));
        endTimeSeconds = (int) DateTimeUtils.endOfDaySeconds(DateTimeUtils.millisToSeconds(calendar.getTimeInMillis()));
        position = getArguments().getInt("extras_position");
        eventColors = new HashMap<>();
    }

    public void reloadEvents() {
        presenter.loadTimeEvents(((EventViewActivity) activity).getSelectedCalendars(), startTimeSeconds, endTimeSeconds);
    }

    /**
     * An all-day event goes to the strip only if it has no time zone or its zone's raw offset
     * (daylight saving ignored) equals the device default's; otherwise it stays in the list and is
     * laid out as a timed event.
     */
    public final void layoutAllDayEvents(List<DayEventSlot> events) {
        for (int i = 0; i < events.size(); i++) {
            DayEventSlot e = events.get(i);
            EventItem eventItem = e.eventItem;
            boolean checkTimeZone = true;
            if (eventItem.start.timeZone != null) {
                TimeZone defaultTimeZone = TimeZone.getDefault();
                if (defaultTimeZone.getRawOffset() != TimeZone.getTimeZone(e.eventItem.start.timeZone).getRawOffset()) {
                    checkTimeZone = false;
                }
            }

            if (eventItem.isAllDay && checkTimeZone) {
                View v = createAllDayView(inflater, llEventAllDay, e.eventItem);
                llEventAllDay.addView(v);
                // i-- keeps the loop on the same index after the removal shifts the next slot into
                // it.
                events.remove(i--);
            }
        }
        // The strip is shown when at least one all-day event was added, and hidden otherwise.
        llParentAllDay.setVisibility(llEventAllDay.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Events that overlap no other remaining event get the full column width at x 0, with height
     * in proportion to their length clipped to the day; example: a 90 minute event gets 1.5 hour
     * rows of height.
     */
    public final void layoutTimedEvents(List<DayEventSlot> events) {
        for (int i = 0; i < events.size(); i++) {
            EventItem eventItem = events.get(i).eventItem;
            if (DayViewUtils.hasOverlap(eventItem, events)) continue;

            int start = eventItem.start.getTimeInSecond() > startTimeSeconds ? eventItem.start.getTimeInSecond() : startTimeSeconds;
            int end = eventItem.end.getTimeInSecond() < endTimeSeconds ? eventItem.end.getTimeInSecond() : endTimeSeconds;
            View v = createEventView(inflater, clEventView, eventItem, (float) (end - start) / DayViewUtils.secondsPerHour);
            v.setTranslationX(0);
            float y = (start - startTimeSeconds) / DayViewUtils.secondsPerHour * resources.getDimension(R.dimen.item_time_view_height);
            v.setTranslationY(y);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
            // Uses the same width query as viewWidth rather than the field.
            layoutParams.width = DayViewUtils.getDayViewSize(activity, DayViewUtils.ViewDimension.WIDTH);
            layoutParams.height = (int) ((float) (end - start) / DayViewUtils.secondsPerHour * resources.getDimension(R.dimen.item_time_view_height));
            topPositions.add(y);
            bottomPositions.add(y + layoutParams.height);
            v.setLayoutParams(layoutParams);
            clEventView.addView(v);
            // Removing the placed event leaves only overlapping events for
            // layoutOverlappingEvents.
            events.remove(i--);
        }
    }

    /**
     * For each slot not yet drawn, takes it plus its overlap group. Slots already drawn (hidden)
     * record the column they occupy; the code finds the free horizontal span, splits it between
     * the group's undrawn members and marks each as drawn with its offset and width.
     */
    public final void layoutOverlappingEvents(List<DayEventSlot> events) {
        for (int i = 0; i < events.size(); i++) {
            DayEventSlot d = events.get(i);
            EventItem e = d.eventItem;
            if (d.hidden) continue;
            List<DayEventSlot> overlappingEvents = DayViewUtils.reduceOverlapGroup(e, events);
            if (overlappingEvents.size() > 0) {
                overlappingEvents.add(0, d);
                // Maps each drawn member's left offset to its width.
                HashMap<Integer, Integer> test = new HashMap<>();
                int numsHidden = 0;
                for (int j = 0; j < overlappingEvents.size(); j++) {
                    if (overlappingEvents.get(j).hidden) {
                        numsHidden++;
                        test.put(overlappingEvents.get(j).leftOffset, overlappingEvents.get(j).rightOffset);
                    }
                }
                // With no drawn members the free span is the whole width.
                int start = 0, end = viewWidth;

                if (test.size() > 0) {
                    List<Integer> list = new ArrayList<>(test.keySet());
                    Collections.sort(list);
                    // If a drawn column starts at 0, start jumps across adjacent columns; example:
                    // width 900 with {0:300, 300:300} moves start 0, 300, 600, and as no key
                    // follows, end becomes 900, giving the span 600 to 900.
                    if (test.get(start) != null) {
                        int i0 = 0;
                        while (test.get(start) != null) {
                            start += test.get(start);
                            i0++;
                        }
                        end = start;
                        // advance to the next occupied offset, or the full width if none is left
                        while (test.get(end) == null) {
                            if (i0 >= list.size()) {
                                end = viewWidth;
                                break;
                            }
                            end = list.get(i0++);
                        }
                    } else {
                        // No column at 0: the free span runs from 0 to the smallest drawn left
                        // offset.
                        end = list.get(0);
                    }

                }
                Log.e("TAG", "area draw: " + start + " " + end);
                // Undrawn members share this span equally by integer division.
                int remainingWidth = end - start;

                for (int j = 0; j < overlappingEvents.size(); j++) {
                    if (overlappingEvents.get(j).hidden) continue;
                    EventItem eventJ = overlappingEvents.get(j).eventItem;


                    int startTime = eventJ.start.getTimeInSecond() > startTimeSeconds ? eventJ.start.getTimeInSecond() : startTimeSeconds;
                    int endTime = eventJ.end.getTimeInSecond() < endTimeSeconds ? eventJ.end.getTimeInSecond() : endTimeSeconds;
                    View v = createEventView(inflater, clEventView, eventJ, (float) (endTime - startTime) / DayViewUtils.secondsPerHour);
                    v.setTranslationX(start);
                    float y = (startTime - startTimeSeconds) / DayViewUtils.secondsPerHour * resources.getDimension(R.dimen.item_time_view_height);
                    v.setTranslationY(y);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    // If the group's last member is undrawn it takes whatever remains up to end,
                    // absorbing the division remainder; example: 301 px for two gives 150 then
                    // 151.
                    if (j == overlappingEvents.size() - 1) {
                        layoutParams.width = (end - start);
                    } else {
                        layoutParams.width = remainingWidth / (overlappingEvents.size() - numsHidden);
                    }

                    layoutParams.height = (int) ((float) (endTime - startTime) / DayViewUtils.secondsPerHour * resources.getDimension(R.dimen.item_time_view_height));
                    topPositions.add(y);
                    bottomPositions.add(y + layoutParams.height);
                    v.setLayoutParams(layoutParams);
                    clEventView.addView(v);
                    // tinh lai 's vi tri
                    for (int k = 0; k < events.size(); k++) {

                        if (!eventJ.id.equals(events.get(k).eventItem.id)) continue;
                        events.get(k).hidden = true;
                        events.get(k).leftOffset = start;
                        events.get(k).rightOffset = layoutParams.width;
                        // columnCount receives the view's height here.
                        events.get(k).columnCount = layoutParams.height;
                        break;

                    }
                    // Moves start right so the next member sits beside this one.
                    start += layoutParams.width;
                }
            }
        }
    }

}
