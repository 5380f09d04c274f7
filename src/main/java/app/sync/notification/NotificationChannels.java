package app.sync.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.format.DisplayUtils;

/**
 * Handles creating the notification channel that will be displayed in Android's settings.
 */
public class NotificationChannels {
    /**
     * The app name is used as channel id, name and description, so renaming the app string changes
     * the channel id and creates a new channel.
     */
    public static final String appName = DisplayUtils.getAppString(R.string.app_name);

    /**
     * Notification channels exist only from Android O, so on older versions this does nothing.
     */
    public static void createNotificationChannel2(Context context) {
        // Create android notification channel
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // Here it creates the channel, it will show up in app settings
            NotificationChannel channel = new NotificationChannel(appName, appName,
                    NotificationManager.IMPORTANCE_HIGH);

            // Configure the channel, description is shown in settings.
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.setDescription(appName);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // Creating a channel with an existing id keeps the user's settings for it, so changes
            // to importance or lights here may not reach installed users.
            notificationManager.createNotificationChannel(channel);
        }
    }
}
