/*
 * Draws and drives the month calendar widget. onUpdate builds each widget's whole view: a header
 * with navigation buttons, either the action bar or a setup prompt, seven weekday labels, and six
 * week rows. Each row is a remote list fed by EventMonthService with that week's start time. The
 * shown month is kept per widget as seconds via WidgetUpdater.setCustomInfo, where 0 means the
 * current month, and the previous, next and refresh broadcasts change it and redraw. Every button
 * is a PendingIntent back to this receiver or to an activity, and row item clicks return as
 * ACTION_OPEN_DETAIL.
 */
package com.galtavel.app.module.widget.event.month;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.ProfileItem;
import com.galtavel.app.module.event.create.CreateEventActivity;
import com.galtavel.app.module.event.eventview.EventViewActivity;
import com.galtavel.app.module.widget.event.WidgetEventConfigActivity;
import com.galtavel.app.service.SyncDataService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.format.DateTimeUtils;
import app.format.DayViewUtils;
import app.format.WidgetUpdater;
import app.format.AccountManager2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class EventMonthWidgetProvider extends AppWidgetProvider {

    /**
     * Any size change redraws the widget so computeRowHeight reads the new options.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        this.onUpdate(context, appWidgetManager, new int[]{appWidgetId});
    }

    /**
     * Drops each removed widget's stored configuration so nothing keyed to a dead id remains.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            WidgetUpdater.clearWidgetConfig(appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Custom actions carry the widget id in EXTRA_APPWIDGET_ID; the Samsung resize broadcast
        // uses its own extras instead.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        String action = intent.getAction();

        switch (action) {
            // Turns this resize broadcast into a standard options change, each span becoming 70
            // per cell minus 30, so a 4 by 3 widget gets width 250 and height 180. A missing extra
            // reads as 0 and the broadcast is then ignored.
            case "com.sec.android.widgetapp.APPWIDGET_RESIZE"://Samsung
                Bundle bundle = new Bundle();
                int widgetId = intent.getIntExtra("widgetId", 0);
                int spanX = intent.getIntExtra("widgetspanx", 0);
                int spanY = intent.getIntExtra("widgetspany", 0);
                if (widgetId > 0 && spanX > 0 && spanY > 0) {
                    bundle.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, (70 * spanY - 30));
                    bundle.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, (70 * spanY - 30));
                    bundle.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, (70 * spanX - 30));
                    AppWidgetManager.getInstance(context).updateAppWidgetOptions(widgetId, bundle);
                    this.onAppWidgetOptionsChanged(context, AppWidgetManager.getInstance(context), widgetId, bundle);
                }

                break;

            // The today button sends this. Clearing the stored month returns the view to the
            // current month, then the widget is redrawn and a sync is started.
            case "com.galtavel.app.ACTION_REFRESH":
                WidgetUpdater.setCustomInfo(appWidgetId, 0);
                this.onUpdate(context, AppWidgetManager.getInstance(context), new int[]{appWidgetId});
                SyncDataService.startEventSync(context, null, true);
                break;

            // Redraws without changing the stored month.
            case "com.galtavel.app.ACTION_UPDATE":
                this.onUpdate(context, AppWidgetManager.getInstance(context), new int[]{appWidgetId});
                break;

            // Both buttons share shiftMonth, which reads the action again to pick the direction.
            case "com.galtavel.app.ACTION_PREVIOUS":
            case "com.galtavel.app.ACTION_NEXT":
                shiftMonth(intent, appWidgetId);
                this.onUpdate(context, AppWidgetManager.getInstance(context), new int[]{appWidgetId});
                break;

            // Sent by week-row item clicks through the template from
            // createOpenDetailPendingIntent. The detail screen opens only when the fill-in
            // supplied the time, so the nowSeconds default is never used.
            case "com.galtavel.app.ACTION_OPEN_DETAIL":
                if (intent.getExtras().containsKey("extra_time_month_view")) {
                    int seconds = intent.getIntExtra("extra_time_month_view", DateTimeUtils.nowSeconds());
                    Intent detailIntent = createDetailIntent(context, seconds);
                    detailIntent.putExtra("KEY_BACK_TO_HOME", true);
                    context.startActivity(detailIntent);
                }
                break;

            default:
                super.onReceive(context, intent);
                break;
        }
    }

    /**
     * Moves the stored month one step from its current value, or from now when 0 is stored.
     * Calendar clamps the day, so a stored 31st of January plus one month gives the last day of
     * February; getWidgetMonthStart snaps it to the 1st anyway.
     */
    public final void shiftMonth(Intent intent, int appWidgetId) {
        int storedSeconds = WidgetUpdater.getCustomInfo(appWidgetId);
        if (storedSeconds == 0) {
            storedSeconds = DateTimeUtils.nowSeconds();
        }
        Calendar calendar = Calendar.getInstance();
        // Widening to long before multiplying keeps the millisecond value from overflowing int.
        calendar.setTimeInMillis(storedSeconds * 1000L);
        switch (intent.getAction()) {
            case "com.galtavel.app.ACTION_PREVIOUS":
                calendar.add(Calendar.MONTH, -1);
                break;

            case "com.galtavel.app.ACTION_NEXT":
                calendar.add(Calendar.MONTH, 1);
                break;
        }
        WidgetUpdater.setCustomInfo(appWidgetId, DateTimeUtils.millisToSeconds(calendar.getTimeInMillis()));
    }

    /**
     * Rebuilds each widget from scratch. startCalendar is shared by the helpers and changed in
     * order: set to the 1st of the month, moved back to the week start, advanced seven days by
     * bindDayHeaders, then reset before the row loop. startMillis is the month's first day in
     * seconds and goes to every row.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_event_month);
            Calendar startCalendar = getWidgetMonthStart(appWidgetId);
            int startMillis = DateTimeUtils.millisToSeconds(startCalendar.getTimeInMillis());
            bindHeader(context, appWidgetId, views, startCalendar);
            bindSetupState(context, appWidgetId, views);
            moveToWeekStart(startCalendar);
            // Week start truncated to midnight, in seconds. Under Sunday mode, a month starting on
            // a Wednesday begins its grid on the Sunday before.
            int startLoadSeconds = DateTimeUtils.millisToSeconds(DateTimeUtils.startOfDayMillis(startCalendar.getTimeInMillis()));
            bindDayHeaders(context, views, startCalendar);
            int widgetHeight = computeRowHeight(context, appWidgetManager, appWidgetId);
            // Needed because bindDayHeaders left the calendar seven days past the week start.
            startCalendar.setTimeInMillis(startLoadSeconds * 1000L);
            // Always six rows, enough for any month; row i starts 7 times i days after
            // startLoadSeconds.
            for (int i = 0; i < 6; i++) {
                Intent intent = new Intent(context, EventMonthService.class);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                intent.putExtra("extra_time_start_month", startMillis);
                intent.putExtra("extra_time_start_load", DateTimeUtils.millisToSeconds(startCalendar.getTimeInMillis()));
                intent.putExtra("extra_height_widget", widgetHeight);

                // Intents that differ only in extras compare equal, so the extras are encoded into
                // the data URI. That keeps the six rows, and each widget, from sharing one cached
                // RemoteViewsFactory.
                intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

                int listViewId = getListViewId(i);
                views.setRemoteAdapter(listViewId, intent);
                // Each row's items fill in this template, so their clicks arrive back in
                // onReceive.
                views.setPendingIntentTemplate(listViewId, createOpenDetailPendingIntent(context, appWidgetId));

                startCalendar.add(Calendar.DATE, 7);
            }
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Hides the previous and next arrows at the earliest and latest months reachable through the
     * MONTH_SYNC offsets from today. It then wires each header button and writes the month name
     * and year as the title.
     */
    public final void bindHeader(Context context, int appWidgetId, RemoteViews views, Calendar startCalendar) {
        Calendar previousMinus = Calendar.getInstance();
        previousMinus.add(Calendar.MONTH, OutlookField.Event.Sync.MONTH_SYNC_PREVIOUS);
        Calendar nextPlus = Calendar.getInstance();
        nextPlus.add(Calendar.MONTH, OutlookField.Event.Sync.MONTH_SYNC_NEXT);

        // Month numbers are compared only when the years match; in any other year the arrow stays
        // visible.
        if (startCalendar.get(Calendar.MONTH) <= previousMinus.get(Calendar.MONTH) && startCalendar.get(Calendar.YEAR) == previousMinus.get(Calendar.YEAR)) {
            views.setViewVisibility(R.id.widget_menu_previous, View.INVISIBLE);
        } else {
            views.setViewVisibility(R.id.widget_menu_previous, View.VISIBLE);
        }

        if (startCalendar.get(Calendar.MONTH) >= nextPlus.get(Calendar.MONTH) && startCalendar.get(Calendar.YEAR) == nextPlus.get(Calendar.YEAR)) {
            views.setViewVisibility(R.id.widget_menu_next, View.INVISIBLE);
        } else {
            views.setViewVisibility(R.id.widget_menu_next, View.VISIBLE);
        }

        views.setOnClickPendingIntent(R.id.widget_menu_add, createAddEventPendingIntent(context));
        // The today button is wired to ACTION_REFRESH, which also resets the shown month.
        views.setOnClickPendingIntent(R.id.widget_menu_today, createActionPendingIntent(context, appWidgetId, "com.galtavel.app.ACTION_REFRESH"));
        views.setOnClickPendingIntent(R.id.widget_menu_previous, createActionPendingIntent(context, appWidgetId, "com.galtavel.app.ACTION_PREVIOUS"));
        views.setOnClickPendingIntent(R.id.widget_menu_filter, createConfigPendingIntent(context, appWidgetId));
        views.setOnClickPendingIntent(R.id.widget_menu_next, createActionPendingIntent(context, appWidgetId, "com.galtavel.app.ACTION_NEXT"));

        views.setTextViewText(R.id.tv_date, DateTimeUtils.formatSeconds(DateTimeUtils.millisToSeconds(startCalendar.getTimeInMillis()), "MMMM, yyyy"));
        views.setTextViewText(R.id.tv_type, context.getString(R.string.view_event_month));
    }

    /**
     * Prunes the widget's stored ids to those getCalendarById still resolves and writes the pruned
     * list back, so removed calendars are forgotten. With no profile or nothing left, the action
     * bar is hidden and the setup panel opens WidgetEventConfigActivity. Returns whether the
     * widget has a usable selection.
     */
    public final boolean bindSetupState(Context context, int appWidgetId, RemoteViews views) {
        ProfileItem profileItem = AccountManager2.getProfile();
        List<String> accountIds = WidgetUpdater.getWidgetAccountIds(appWidgetId);
        ArrayList<String> validIds = new ArrayList<>();
        for (String accountId : accountIds) {
            if (AccountManager2.getCalendarById(accountId) != null) {
                validIds.add(accountId);
            }
        }
        WidgetUpdater.setWidgetAccountIds(appWidgetId, new ArrayList<>(validIds));
        if (profileItem == null || validIds.isEmpty()) {
            views.setViewVisibility(R.id.ll_actionbar, View.INVISIBLE);
            views.setViewVisibility(R.id.ll_setup, View.VISIBLE);
            views.setOnClickPendingIntent(R.id.ll_setup, createConfigPendingIntent(context, appWidgetId));
            return false;

        } else {
            views.setViewVisibility(R.id.ll_actionbar, View.VISIBLE);
            views.setViewVisibility(R.id.ll_setup, View.GONE);
            return true;

        }
    }

    /**
     * Writes seven short weekday names starting from startCalendar and leaves it advanced by seven
     * days, which onUpdate undoes.
     */
    public final void bindDayHeaders(Context context, RemoteViews views, Calendar startCalendar) {
        String shortDayFormat = "EEE";
        SimpleDateFormat dateFormat = new SimpleDateFormat(shortDayFormat, Locale.getDefault());
        for (int i = 0; i < 7; i++) {
            String dayHeader = dateFormat.format(startCalendar.getTime());
            views.setTextViewText(getDayHeaderId(i), dayHeader);
            startCalendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * Returns the pixel height of one week row: the options' maximum height converted from dp,
     * minus the toolbar and day header heights, divided by six. For example, 300 dp at density 2
     * gives 600 px; minus a 112 px toolbar and a 40 px header that leaves 448, so each row gets
     * 74. Options lacking a maximum height read as 0, which makes the result negative.
     */
    public final int computeRowHeight(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        Bundle widgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
        int widgetMaxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT),
                context.getResources().getDisplayMetrics()
        );

        int androidX7ToolbarHeight = context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
        int dayHeaderHeight = context.getResources().getDimensionPixelSize(R.dimen.item_name_date_height);
        widgetMaxHeight = widgetMaxHeight - androidX7ToolbarHeight - dayHeaderHeight;
        return widgetMaxHeight / 6;
    }

    /**
     * Moves startCalendar back in place to the first day of its week for the stored view mode and
     * returns it. Under SUNDAY mode a Wednesday (4) moves back 3 days. Under MONDAY mode a
     * Wednesday moves back 2 and a Sunday moves back 6. Any other stored value leaves the date
     * unchanged.
     */
    public final Calendar moveToWeekStart(Calendar startCalendar) {
        int viewMode = DayViewUtils.getStoredViewMode();

        int dayOfWeek = startCalendar.get(Calendar.DAY_OF_WEEK);
        if (viewMode == Calendar.SUNDAY) {
            startCalendar.add(Calendar.DAY_OF_MONTH, -dayOfWeek + 1);
        }
        if (viewMode == Calendar.MONDAY) {
            if (dayOfWeek == Calendar.SUNDAY) {
                startCalendar.add(Calendar.DAY_OF_MONTH, -6);
            } else {
                startCalendar.add(Calendar.DAY_OF_MONTH, -dayOfWeek + Calendar.MONDAY);
            }
        }
        return startCalendar;
    }

    /**
     * Returns the 1st of the stored month, or of the current month when 0 is stored, keeping the
     * time of day. On the 17th, adding 1 minus 17 days lands on the 1st.
     */
    public final Calendar getWidgetMonthStart(int appWidgetId) {
        int storedSeconds = WidgetUpdater.getCustomInfo(appWidgetId);
        Calendar startCalendar = Calendar.getInstance();
        if (storedSeconds != 0) {
            startCalendar.setTimeInMillis(storedSeconds * 1000L);
        }
        startCalendar.add(Calendar.DAY_OF_MONTH, -startCalendar.get(Calendar.DAY_OF_MONTH) + 1);
        return startCalendar;
    }

    /**
     * Maps row index 0 to 5 to its list view; any other index falls back to the first row.
     */
    public final int getListViewId(int index) {
        switch (index) {
            case 1:
                return R.id.lv_data2;
            case 2:
                return R.id.lv_data3;
            case 3:
                return R.id.lv_data4;
            case 4:
                return R.id.lv_data5;
            case 5:
                return R.id.lv_data6;
            case 0:
            default:
                return R.id.lv_data1;
        }
    }

    /**
     * Maps column index 0 to 6 to its weekday label; any other index falls back to the first
     * label.
     */
    public final int getDayHeaderId(int index) {
        switch (index) {
            case 1:
                return R.id.tv_day_header2;
            case 2:
                return R.id.tv_day_header3;
            case 3:
                return R.id.tv_day_header4;
            case 4:
                return R.id.tv_day_header5;
            case 5:
                return R.id.tv_day_header6;
            case 6:
                return R.id.tv_day_header7;
            case 0:
            default:
                return R.id.tv_day_header1;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the receiver's Context, and the
     * data URI keeps intents for different times distinct.
     */
    public final Intent createDetailIntent(Context context, int seconds) {
        Intent detailIntent = new Intent(context, EventViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("extra_time_month_view", seconds);
        detailIntent.putExtras(bundle);
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        detailIntent.setData(Uri.parse(detailIntent.toUri(Intent.URI_INTENT_SCHEME)));
        return detailIntent;
    }

    /**
     * The customInfo extra makes WidgetEventConfigActivity redraw widgets and close on save
     * instead of returning a result. Every PendingIntent here uses request code 0, so the widget
     * id in the data URI keeps one widget's intent from replacing another's.
     */
    public final PendingIntent createConfigPendingIntent(Context context, int appWidgetId) {
        Intent intent = new Intent(context, WidgetEventConfigActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        bundle.putInt("customInfo", 123456);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public final PendingIntent createAddEventPendingIntent(Context context) {
        Intent intent = new Intent(context, CreateEventActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Broadcasts back to this provider with the given action and widget id. The data URI differs
     * per action and per widget, so each button gets its own PendingIntent.
     */
    public final PendingIntent createActionPendingIntent(Context context, int appWidgetId, String action) {
        Intent intent = new Intent(context, EventMonthWidgetProvider.class);
        Bundle bundle = new Bundle();
        bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtras(bundle);
        intent.setAction(action);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Template for week-row item clicks; FLAG_UPDATE_CURRENT replaces the extras of an existing
     * matching PendingIntent, and each item's fill-in adds its own extras on click.
     */
    public final PendingIntent createOpenDetailPendingIntent(Context context, int appWidgetId) {
        Intent startIntent = new Intent(context, EventMonthWidgetProvider.class);
        startIntent.setAction("com.galtavel.app.ACTION_OPEN_DETAIL");
        startIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        startIntent.setData(Uri.parse(startIntent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getBroadcast(context, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }
}
