/*
 * Keeps a LocalContactObserver registered on the device contacts provider for as long as the
 * service exists, adding it in onCreate and removing it in onDestroy; start launches the service
 * through startService.
 */
package com.galtavel.app.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;

import app.sync.LocalContactObserver;

public class ListenerChangeLocalContactService extends Service {

    public IBinder binder = new ContactBinder();

    private LocalContactObserver observer;

    public static void start(Context context) {
        context.startService(new Intent(context, ListenerChangeLocalContactService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The Handler is created on the thread that runs onCreate, so the observer's callbacks are
        // posted to that thread.
        observer = new LocalContactObserver(this, new Handler());

        ContentResolver contentResolver = getContentResolver();
        // notifyForDescendants is true, so changes to any URI under Contacts.CONTENT_URI also
        // reach the observer.
        contentResolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, observer);
    }

    @Override
    public void onDestroy() {
        if (observer != null) {
            getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public class ContactBinder extends Binder {

    }
}
