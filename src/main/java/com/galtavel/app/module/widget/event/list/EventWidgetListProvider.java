/*
 * Supplies the list-style event widget's specifics to EventWidgetProvider: its layout, its
 * receiver and RemoteViewsService classes, the header type label and today's date. Its two view
 * hooks add nothing.
 */
package com.galtavel.app.module.widget.event.list;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.widget.event.EventWidgetProvider;
import app.format.DateTimeUtils;

/**
 * @see EventWidgetProvider
 */
public class EventWidgetListProvider extends EventWidgetProvider {

    @Override
    public int getLayoutId() {
        return R.layout.widget_event_list;
    }

    @Override
    public void bindCustomViews(Context context, int appWidgetId, RemoteViews views) {

    }

    @Override
    public Class getReceiverClass() {
        return EventWidgetListProvider.class;
    }

    @Override
    public Class getServiceClass() {
        return EventWidgetListService.class;
    }

    @Override
    public String getTypeText(Context context) {
        return context.getString(R.string.view_event_list);
    }

    @Override
    public String getDateText(Context context, int appWidgetId) {
        // Always today's date in the dateYear pattern; the widget id does not affect it.
        int now = DateTimeUtils.nowSeconds();
        return DateTimeUtils.formatSeconds(now, DateTimeUtils.dateYear(context));
    }


    @Override
    public void updateExtraViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions, RemoteViews remoteViews) {
    }

}
