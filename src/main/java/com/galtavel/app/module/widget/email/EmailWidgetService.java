package com.galtavel.app.module.widget.email;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.message.MessageWidgetFactory;

/**
 * Gives the e-mail widget's list its rows: the inbox conversations of the widget's account.
 */
public class EmailWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MessageWidgetFactory(this.getApplicationContext(), intent);
    }
}
