/*
 * Runs a week-view calendar widget that can page between weeks. Each widget stores its shown date
 * as seconds in WidgetUpdater's custom info, where zero means the current time. The previous and
 * next buttons send broadcasts back to this provider; onReceive moves the stored date by seven
 * days and redraws that widget, and a refresh broadcast resets the date to zero. getDateText and
 * bindCustomViews both roll the date back to the week start set by the stored view mode, then show
 * a month title and a seven-day header.
 */
package app.widget.week;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.galtavel.app.module.widget.event.week.EventWidgetWeekService;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import app.format.DateTimeUtils;
import app.format.DayViewUtils;
import app.format.WidgetUpdater;
import app.widget.event.EventWidgetProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarWidgetProvider extends EventWidgetProvider {

    @Override
    public void updateExtraViews(Context context, AppWidgetManager appWidgetManager, int widgetId, Bundle bundle, RemoteViews remoteViews) {
        remoteViews.setOnClickPendingIntent(R.id.widget_menu_previous, createActionIntent(context, widgetId, "com.acmeco.app.ACTION_PREVIOUS"));
        remoteViews.setOnClickPendingIntent(R.id.widget_menu_next, createActionIntent(context, widgetId, "com.acmeco.app.ACTION_NEXT"));
    }

    @Override
    public Class getReceiverClass() {
        return CalendarWidgetProvider.class;
    }

    @Override
    public Class getServiceClass() {
        return EventWidgetWeekService.class;
    }

    @Override
    public String getTypeText(Context context) {
        return context.getString(R.string.view_event_week);
    }

    @Override
    public String getDateText(Context context, int widgetId) {
        Calendar calendar = Calendar.getInstance();
        int info = WidgetUpdater.getCustomInfo(widgetId);
        // Zero leaves the calendar at the current time. The 1000L keeps the multiplication in
        // long; current epoch seconds times 1000 would overflow an int.
        if (info != 0) {
            calendar.setTimeInMillis(info * 1000L);
        }
        int mode = DayViewUtils.getStoredViewMode();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Move back to the first day of the week: Sunday for mode 1, Monday for mode 2
        if (mode == 1) {
            // Example: a Wednesday has dayOfWeek 4, so 1 - 4 = -3 days lands on Sunday.
            calendar.add(Calendar.DAY_OF_MONTH, 1 - dayOfWeek);
        }
        if (mode == 2) {
            // Sunday (1) is the last day of a Monday-first week, so it steps back six days.
            // Thursday (5) steps back by 2 - 5 = -3 to reach Monday. Any other mode leaves the
            // date unchanged.
            if (dayOfWeek == 1) {
                calendar.add(Calendar.DAY_OF_MONTH, -6);
            } else {
                calendar.add(Calendar.DAY_OF_MONTH, 2 - dayOfWeek);
            }
        }

        // The month and year come from the week's first day, so a week spanning two months shows
        // the earlier month.
        return DateTimeUtils.format2(calendar.getTime(), "MMMM, yyyy");
    }

    @Override
    public void bindCustomViews(Context context, int widgetId, RemoteViews remoteViews) {
        Calendar calendar = Calendar.getInstance();
        int info = WidgetUpdater.getCustomInfo(widgetId);
        if (info != 0) {
            calendar.setTimeInMillis(info * 1000L);
        }
        int mode = DayViewUtils.getStoredViewMode();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Move back to the first day of the week: Sunday for mode 1, Monday for mode 2
        if (mode == 1) {
            calendar.add(Calendar.DAY_OF_MONTH, 1 - dayOfWeek);
        }
        if (mode == 2) {
            if (dayOfWeek == 1) {
                calendar.add(Calendar.DAY_OF_MONTH, -6);
            } else {
                calendar.add(Calendar.DAY_OF_MONTH, 2 - dayOfWeek);
            }
        }
        // The header container is cleared first because addView appends to it.
        remoteViews.removeAllViews(R.id.ll_date_header);
        SimpleDateFormat sdf = new SimpleDateFormat("EEE", Locale.getDefault());
        // Builds seven cells starting at the first day, moving the calendar forward one day after
        // each cell.
        for (int i = 0; i < 7; i++) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.item_day_of_month_header);
            views.setTextViewText(R.id.tv_name_day, sdf.format(calendar.getTime()));
            views.setTextViewText(R.id.tv_day_of_month, String.valueOf(calendar.get(Calendar.DATE)));
            // Only the cell that matches today's date gets the oval outline.
            if (DateUtils.isToday(calendar.getTimeInMillis())) {
                views.setInt(R.id.tv_day_of_month, "setBackgroundResource", R.drawable.oval_stroke);
            }
            remoteViews.addView(R.id.ll_date_header, views);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_event_week;
    }

    public final void shiftWeek(Intent intent, int widgetId) {
        int match = WidgetUpdater.getCustomInfo(widgetId);
        // An unset widget starts from now, so the first press moves one week away from the current
        // date.
        if (match == 0) {
            match = DateTimeUtils.nowSeconds();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(match * 1000L);
        // Any other action matches no case, so the unchanged date is stored, which turns a zero
        // into the current time.
        switch (intent.getAction()) {
            case "com.acmeco.app.ACTION_PREVIOUS":
                calendar.add(Calendar.DAY_OF_MONTH, -7);
                break;
            case "com.acmeco.app.ACTION_NEXT":
                calendar.add(Calendar.DAY_OF_MONTH, 7);
                break;
        }
        WidgetUpdater.setCustomInfo(widgetId, DateTimeUtils.millisToSeconds(calendar.getTimeInMillis()));
    }

    public final PendingIntent createActionIntent(Context context, int widgetId, String action) {
        Intent nextIntent = new Intent(context, getReceiverClass());
        Bundle bundle = new Bundle();
        bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        nextIntent.putExtras(bundle);
        nextIntent.setAction(action);
        // Encoding the whole intent, extras included, as its data URI makes each widget's intent
        // distinct. PendingIntent matching ignores extras, so with request code 0 all widgets
        // would otherwise share one pending intent.
        nextIntent.setData(Uri.parse(nextIntent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without an id gets INVALID_APPWIDGET_ID.
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        switch (intent.getAction()) {
            case "com.acmeco.app.ACTION_PREVIOUS":
            case "com.acmeco.app.ACTION_NEXT":
                shiftWeek(intent, widgetId);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Only the tapped widget is redrawn, right after its new date has been stored.
                super.onUpdate(context, appWidgetManager, new int[]{widgetId});
                break;
            case "com.galtavel.app.ACTION_REFRESH":
                // Clears the stored date and falls through to default, so the parent still handles
                // the broadcast and later draws use the current time.
                WidgetUpdater.setCustomInfo(widgetId, 0);
            default:
                super.onReceive(context, intent);
                break;
        }
    }
}
