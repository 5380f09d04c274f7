/*
 * Creates an EventMonthViewsFactory for each week-row intent the month widget binds, passing the
 * application context and that intent.
 */
package com.galtavel.app.module.widget.event.month;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.monthweek.EventMonthViewsFactory;

public class EventMonthService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new EventMonthViewsFactory(this.getApplicationContext(), intent);
    }
}
