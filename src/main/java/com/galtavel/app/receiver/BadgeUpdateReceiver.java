/*
 * Refreshes the unread-count badge each time its broadcast arrives, and skips the refresh only
 * when the delivered intent is null.
 */
package com.galtavel.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.format.BadgeUpdater;

public class BadgeUpdateReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent != null)
        {
            BadgeUpdater.updateUnreadBadge(context);
        }
    }
}
