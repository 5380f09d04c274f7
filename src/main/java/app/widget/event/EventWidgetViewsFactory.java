/*
 * Builds the rows of one widget's event list for the RemoteViewsService adapter. On each data
 * change it reloads the widget's calendar ids, clears the rows and lets the subclass's loadEvents
 * refill items. arrangeHeaders can then insert date headers, add a today section and trim earlier
 * days. getViewAt renders headers, event rows, a no-event row and an optional trailing view-more
 * row from one layout by toggling visibility. It also attaches fill-in intents that the provider's
 * ACTION_OPEN_DETAIL template turns into screen launches.
 */
package app.widget.event;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.galtavel.app.data.model.item.EventItem;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.format.DateTimeUtils;
import app.format.DisplayUtils;
import app.format.WidgetUpdater;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public abstract class EventWidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    public Context context;
    public int widgetId;
    /**
     * Reloaded on every refresh and passed as customInfo in every row's fill-in intent.
     */
    public ArrayList<String> selectedIds;
    /**
     * Rows in display order, with headers and events mixed; it becomes a subList view when
     * arrangeHeaders trims earlier days.
     */
    public List<EventItem> items;
    /**
     * Index of today's header; arrangeHeaders always leaves it at 0 once it has trimmed the list.
     */
    public int todayPosition = 0;
    /**
     * Passed to DisplayUtils.getCalendarName when choosing each event row's icon.
     */
    public HashMap<String, String> calendarColors;

    public EventWidgetViewsFactory(Context context, Intent intent) {
        this.context = context;
        widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        items = new ArrayList<>();
        calendarColors = new HashMap<>();
    }

    /**
     * Inserts a header before each run of equal headId, assuming items are already grouped by day.
     * For example, headIds [d1, d1, d2] become [H d1, d1, d1, H d2, d2]; after an insert at i,
     * index i+1 holds the same date, so no second header is added. It then locates today's header,
     * or else the first entry after the start of today, and trims the days before it.
     */
    public void arrangeHeaders(int maxResult) {

        // Defaults to the end, so a today section added when every row is in the past lands after
        // all of them.
        int todayIndex = items.size();
        boolean hasToday = false;

        // Start of today in epoch seconds, the same unit as headId.
        int currentTime = (int) DateTimeUtils.startOfDaySeconds(DateTimeUtils.nowSeconds());

        if (items.size() > 1) {
            long currentDate = items.get(0).headId;
            items.add(0, new EventItem(currentDate, true));
            for (int i = 1; i < items.size(); i++) {
                long newDate = items.get(i).headId;
                if (newDate != currentDate) {
                    currentDate = newDate;
                    items.add(i, new EventItem(currentDate, true));
                }
            }
        } else if (items.size() == 1) {
            long currentDate = items.get(0).headId;
            items.add(0, new EventItem(currentDate, true));
        }

        // Headers precede their items, so the first match for today is always a header.
        for (int i = 0; i < items.size(); i++) {
            long time = items.get(i).headId;
            if (DateUtils.isToday(time * 1000)) {
                hasToday = true;
                todayPosition = i;
                break;
            } else if (time > currentTime) {
                todayIndex = i;
                break;
            }
        }

        // 1000L keeps the product in long, since epoch seconds times 1000 overflows an int.
        if (!hasToday && DateUtils.isToday(maxResult * 1000L)) {
            items.add(todayIndex, new EventItem(DateTimeUtils.millisToSeconds(Calendar.getInstance().getTimeInMillis())));
            // Inserted second at the same index, so the today header ends up just before the
            // current-time item.
            items.add(todayIndex, new EventItem(currentTime, true));
            todayPosition = todayIndex;
        }

        // With no today row and maxResult not today, nothing is trimmed and past days stay
        // visible.
        if (!hasToday && !DateUtils.isToday(maxResult * 1000L)) {
            todayPosition = 0;
        }

        if (todayPosition != 0) {
            // Drops earlier days: [H yesterday, e, H today, e] with todayPosition 2 becomes [H
            // today, e]. The result is a view backed by the previous list.
            items = items.subList(todayPosition, items.size());
            todayPosition = 0;
        }

        // Reached only when nothing was loaded and no today section was added; one EventItem(0)
        // row is added so the list still has a row.
        if (items.size() == 0) {
            items.add(new EventItem(0));
        }
    }

    /**
     * Layout used here only to address lv_data for the scroll update, so it must contain that id.
     */
    public abstract int getWidgetLayoutId();

    /**
     * Runs after items has been cleared and selectedIds reloaded.
     */
    public abstract void loadEvents();

    /**
     * When true and items is not empty, getCount adds the view-more row.
     */
    public abstract boolean hasViewMore();

    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {

        // Read on every refresh, so pruning done by the provider's bindSetupState is picked up.
        selectedIds = WidgetUpdater.getWidgetAccountIds(widgetId);
        items.clear();

        // Reset before loadEvents, so a value from the previous load cannot carry over.
        todayPosition = 0;

        loadEvents();

        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), getWidgetLayoutId());
        // Scrolls to todayPosition as loadEvents left it; if loadEvents goes through
        // arrangeHeaders, that value is 0, the top of the trimmed list.
        mRemoteViews.setInt(R.id.lv_data, "smoothScrollToPosition", todayPosition);
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetId, mRemoteViews);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        // For example, 5 items with hasViewMore true give 6 rows, while no items give 0 rows even
        // with view more enabled.
        return items.size() + ((hasViewMore() && !items.isEmpty()) ? 1 : 0);
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_item_event_list);

        // The extra row counted by getCount sits just past the last item.
        if (position == items.size()) {
            mRemoteViews.setViewVisibility(R.id.ll_view_more, View.VISIBLE);
            mRemoteViews.setViewVisibility(R.id.ll_main, View.GONE);
            Intent extras = new Intent();
            extras.putStringArrayListExtra("customInfo", selectedIds);
            // There is no key_event_id here, so the provider opens the event list screen instead
            // of a detail screen.
            mRemoteViews.setOnClickFillInIntent(R.id.ll_view, extras);
            return mRemoteViews;
        }

        mRemoteViews.setViewVisibility(R.id.ll_view_more, View.GONE);
        mRemoteViews.setViewVisibility(R.id.ll_main, View.VISIBLE);

        EventItem item = items.get(position);

        if (item.isHeader) {
            mRemoteViews.setViewVisibility(R.id.ll_content, View.GONE);
            mRemoteViews.setViewVisibility(R.id.ll_header, View.VISIBLE);

            // headId is in seconds and is multiplied by 1000 for the millisecond-based checks.
            if (DateUtils.isToday(item.headId * 1000)) {
                mRemoteViews.setTextColor(R.id.tv_date_name, ContextCompat.getColor(context, R.color.colorPrimary));
                mRemoteViews.setTextColor(R.id.tv_date, ContextCompat.getColor(context, R.color.colorPrimary));
                mRemoteViews.setInt(R.id.iv_center, "setBackgroundResource", R.drawable.point_center_event_header_agenda_blue);
            } else {
                mRemoteViews.setTextColor(R.id.tv_date_name, ContextCompat.getColor(context, R.color.gray_8c));
                mRemoteViews.setTextColor(R.id.tv_date, ContextCompat.getColor(context, R.color.gray_8c));
                mRemoteViews.setInt(R.id.iv_center, "setBackgroundResource", R.drawable.point_center_event_header_agenda_gray);
            }

            // Today, tomorrow and yesterday get a name label, set just below, beside the
            // year-style date; any other day shows only the long day format.
            if (DateUtils.isToday(item.headId * 1000) || DateTimeUtils.isTomorrow(item.headId * 1000) || DateTimeUtils.isYesterday(item.headId * 1000)) {
                mRemoteViews.setViewVisibility(R.id.tv_date_name, View.VISIBLE);
                mRemoteViews.setViewVisibility(R.id.iv_center, View.VISIBLE);
                mRemoteViews.setTextViewText(R.id.tv_date, DateTimeUtils.formatSeconds((int) item.headId, DateTimeUtils.dateYear(context)));
            } else {
                mRemoteViews.setViewVisibility(R.id.tv_date_name, View.GONE);
                mRemoteViews.setViewVisibility(R.id.iv_center, View.GONE);
                mRemoteViews.setTextViewText(R.id.tv_date, DateTimeUtils.formatSeconds((int) item.headId, DateTimeUtils.formatLongDay(context)));
            }

            if (DateUtils.isToday(item.headId * 1000)) {
                mRemoteViews.setTextViewText(R.id.tv_date_name, context.getString(R.string.text_today));
            }

            if (DateTimeUtils.isYesterday(item.headId * 1000)) {
                mRemoteViews.setTextViewText(R.id.tv_date_name, context.getString(R.string.text_yesterday));
            }

            if (DateTimeUtils.isTomorrow(item.headId * 1000)) {
                mRemoteViews.setTextViewText(R.id.tv_date_name, context.getString(R.string.text_tomorrow));
            }

        } else {

            mRemoteViews.setViewVisibility(R.id.ll_content, View.VISIBLE);
            mRemoteViews.setViewVisibility(R.id.ll_header, View.GONE);

            // Placeholder row: the content area shows only the no-event message.
            if (item.isNoEvent) {
                mRemoteViews.setViewVisibility(R.id.ll_subject, View.GONE);
                mRemoteViews.setViewVisibility(R.id.ll_attendee, View.GONE);
                mRemoteViews.setViewVisibility(R.id.ll_address, View.GONE);
                mRemoteViews.setViewVisibility(R.id.ll_no_event, View.VISIBLE);
                return mRemoteViews;
            }

            mRemoteViews.setViewVisibility(R.id.ll_subject, View.VISIBLE);
            mRemoteViews.setViewVisibility(R.id.ll_attendee, View.VISIBLE);
            mRemoteViews.setViewVisibility(R.id.ll_no_event, View.GONE);

            mRemoteViews.setTextViewText(R.id.tv_title, item.subject);
            mRemoteViews.setViewVisibility(R.id.iv_status, View.VISIBLE);
            mRemoteViews.setImageViewResource(R.id.iv_status, DisplayUtils.getAvatarDrawable(DisplayUtils.getCalendarName(item, calendarColors)));

            if (item.isAllDay) {
                mRemoteViews.setTextViewText(R.id.tv_time, DisplayUtils.getAppString(R.string.text_all_day));
            } else {
                // Start and end on the same day are shown with formatSecondsTime; otherwise both
                // ends go through formatSeconds with the formatTime(context) pattern.
                if (DateTimeUtils.startOfDaySeconds(item.start.getTimeInSecond()) ==
                        DateTimeUtils.startOfDaySeconds(item.end.getTimeInSecond())) {
                    mRemoteViews.setTextViewText(R.id.tv_time, DateTimeUtils.formatSecondsTime(item.start.getTimeInSecond()) + " - " + DateTimeUtils.formatSecondsTime(item.end.getTimeInSecond()));
                } else {
                    mRemoteViews.setTextViewText(R.id.tv_time, DateTimeUtils.formatSeconds(item.start.getTimeInSecond(), DateTimeUtils.formatTime(context)) + " - " + DateTimeUtils.formatSeconds(item.end.getTimeInSecond(), DateTimeUtils.formatTime(context)));
                }
            }

            // With no attendees the attendee row is hidden.
            if (item.attendees.isEmpty()) {
                mRemoteViews.setViewVisibility(R.id.ll_attendee, View.GONE);
            } else {
                // Names are joined with ", ", so attendees [A, B] give "A, B".
                String display = item.attendees.get(0).getName();
                for (int i = 1; i < item.attendees.size(); i++) {
                    display += ", " + item.attendees.get(i).getName();
                }
                mRemoteViews.setTextViewText(R.id.tv_attendee, display);
                mRemoteViews.setViewVisibility(R.id.iv_attendee, View.VISIBLE);
            }

            mRemoteViews.setViewVisibility(R.id.iv_schedule, item.isReminderOn ? View.VISIBLE : View.GONE);

            if (item.location != null) {

                // The row is visible only for a non-empty display name, though the text is set
                // either way.
                mRemoteViews.setViewVisibility(R.id.ll_address, !TextUtils.isEmpty(item.location.displayName) ?
                        View.VISIBLE : View.GONE);

                mRemoteViews.setTextViewText(R.id.tv_address, item.location.displayName);

            } else {
                mRemoteViews.setViewVisibility(R.id.ll_address, View.GONE);
            }

            // The system merges these extras into the provider's ACTION_OPEN_DETAIL template,
            // where key_event_id selects the detail screen.
            Bundle extras = new Bundle();
            extras.putString("key_event_id", item.id);
            Intent fillInIntent = new Intent();
            fillInIntent.putExtras(extras);
            fillInIntent.putStringArrayListExtra("customInfo", selectedIds);
            mRemoteViews.setOnClickFillInIntent(R.id.ll_view, fillInIntent);
        }
        return mRemoteViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Headers, events and the view-more row all share widget_item_event_list and differ only
        // by which parts are visible.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and are not stable, because rows shift whenever headers are inserted
        // or days are trimmed.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
