/*
 * Defines the contract for an install referrer client. Its Builder requires a non-null Context and
 * returns an InstallReferrerClientImpl, and the abstract methods start and end a connection,
 * report readiness and fetch ReferrerDetails.
 */
package app.install.referrer;

import android.content.Context;
import android.os.RemoteException;

public abstract class InstallReferrerClient {
    public final static class Builder {

        public final Context context;


        public Builder(Context context) {
            this.context = context;
        }


        public InstallReferrerClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            final InstallReferrerClient referrerClient = new InstallReferrerClientImpl(context);
            return referrerClient;
        }

    }

    public abstract boolean isReady();

    public abstract void startConnection(ReferrerStateListener referrerStateListener);

    public abstract void endConnection();

    /**
     * Declared to throw RemoteException, so every caller must handle a failed remote call.
     */
    public abstract ReferrerDetails getInstallReferrer() throws RemoteException;

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }


}
