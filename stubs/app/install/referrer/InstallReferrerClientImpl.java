// Stand-in for the Play Install Referrer library (com.android.installreferrer, not served in the app's package names): the client that binds the Play Store's install-referrer service and asks it for the referrer.
package app.install.referrer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binds com.android.vending's GetInstallReferrerService. Where no Play Store is installed (as on
 * this host) the setup finishes with SERVICE_UNAVAILABLE, as the library does.
 */
class InstallReferrerClientImpl extends InstallReferrerClient {
    static final int OK = 0;
    static final int SERVICE_UNAVAILABLE = 1;
    static final int DEVELOPER_ERROR = 3;
    private static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";

    private final Context context;
    private IBinder service;
    private ServiceConnection connection;
    private boolean closed;

    InstallReferrerClientImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isReady() {
        return service != null && !closed;
    }

    @Override
    public void startConnection(ReferrerStateListener listener) {
        if (isReady()) {
            listener.onInstallReferrerSetupFinished(OK);
            return;
        }
        // After onServiceDisconnected the connection stays set here, so a later start ends with
        // DEVELOPER_ERROR, whereas the library lets a disconnected client connect again.
        if (closed || connection != null) {
            listener.onInstallReferrerSetupFinished(DEVELOPER_ERROR);
            return;
        }
        Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
        intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
        // Unlike the library, which also answers SERVICE_UNAVAILABLE when the installed Play Store
        // is too old to offer the referrer service, this stub checks only that the service
        // resolves.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            listener.onInstallReferrerSetupFinished(SERVICE_UNAVAILABLE);
            return;
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = binder;
                listener.onInstallReferrerSetupFinished(OK);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
                listener.onInstallReferrerServiceDisconnected();
            }
        };
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onInstallReferrerSetupFinished(SERVICE_UNAVAILABLE);
        }
    }

    @Override
    public void endConnection() {
        closed = true;
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        service = null;
    }

    @Override
    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!isReady()) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        Bundle request = new Bundle();
        request.putString("package_name", context.getPackageName());
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(1);
            request.writeToParcel(data, 0);
            service.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
            return new ReferrerDetails(reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : new Bundle());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
