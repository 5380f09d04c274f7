/*
 * Forwards every received broadcast intent, unchanged and unfiltered, to the shared SyncEventBus
 * instance for publication.
 */
package com.galtavel.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.sync.contacts.SyncEventBus;

public class ContactsUIUpdateReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        SyncEventBus.getInstance().publish(intent);
    }
}
