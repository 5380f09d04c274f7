// Stand-in for the Play Install Referrer library (com.android.installreferrer, not served in the app's package names): the listener told how the connection to the Play Store's referrer service went.
package app.install.referrer;

public interface ReferrerStateListener {
    /** OK (0) when connected; SERVICE_UNAVAILABLE (1) when no Play Store referrer service is installed. */
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
