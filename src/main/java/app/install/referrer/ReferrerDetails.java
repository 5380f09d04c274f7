/*
 * Wraps a Bundle of referrer data and exposes typed getters that read fixed keys from it.
 */
package app.install.referrer;

import android.os.Bundle;

public class ReferrerDetails {
    public final Bundle bundle;

    public ReferrerDetails(Bundle bundle) {
        this.bundle = bundle;
    }


    public String getInstallReferrerName() {
        return bundle.getString("install_referrer");
    }


    /**
     * Bundle returns 0 for a missing long key, false for a missing boolean and null for a missing
     * string, so absent data is not an error.
     */
    public long getReferrerClickTimestampSeconds() {
        return bundle.getLong("referrer_click_timestamp_seconds");
    }


    public long getInstallBeginTimestampSeconds() {
        return bundle.getLong("install_begin_timestamp_seconds");
    }


    public boolean isGooglePlayInstant() {
        return bundle.getBoolean("google_play_instant");
    }
}
