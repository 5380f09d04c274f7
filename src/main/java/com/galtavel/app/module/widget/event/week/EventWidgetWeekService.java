/*
 * Serves the week event widget's collection views by passing each binding intent, with the
 * application context, to a new EventWeekLoader.
 */
package com.galtavel.app.module.widget.event.week;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.event.EventWidgetService;
import app.widget.week.EventWeekLoader;

public class EventWidgetWeekService extends EventWidgetService {
    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new EventWeekLoader(getApplicationContext(), intent);
    }
}
