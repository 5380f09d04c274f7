/*
 * Service that creates an OutlookAuthenticator in onCreate and hands its binder to each bind.
 */
package app.sync.contacts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts the OutlookAuthenticator for the system account manager.
 */
public class OutlookAuthenticatorService extends Service {

    public OutlookAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onBind, so the authenticator exists by then.
        authenticator = new OutlookAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
