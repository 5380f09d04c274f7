package app.sync.contacts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts the ContactsSyncAdapter for the system sync framework. One adapter is shared by every
 * bind, as the framework expects.
 */
public class ContactsSyncService extends Service {

    public static final Object LOCK = new Object();
    public static ContactsSyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (LOCK) {
            if (syncAdapter == null) {
                syncAdapter = new ContactsSyncAdapter(getApplicationContext());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
