package app.ringtone.picker;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Looks up the ringtones the settings screen offers.
 */
public final class RingtoneUtils {

    private RingtoneUtils() {
    }

    /**
     * The phone's current notification sound, or the system's default-notification uri when the
     * phone reports none.
     */
    public static Uri getDefaultRingtoneUri(Context context) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        return uri != null ? uri : Settings.System.DEFAULT_NOTIFICATION_URI;
    }
}
