/*
 * Hands each list widget's collection to an EventWidgetListFactory, built from the application
 * context and the binding intent that carries that widget's extras.
 */
package com.galtavel.app.module.widget.event.list;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.event.EventWidgetService;
import app.widget.eventlist.EventWidgetListFactory;

public class EventWidgetListService extends EventWidgetService {

    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new EventWidgetListFactory(this.getApplicationContext(), intent);
    }
}
