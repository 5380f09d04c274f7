/*
 * Receives OneSignal's callback when the user opens a notification and only logs the whole result
 * at error level.
 */
package app.notification2;

import android.util.Log;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

public class NotificationOpenedListener implements
		OneSignal.NotificationOpenedHandler {
	@Override
	public void notificationOpened(final OSNotificationOpenResult notification) {
		Log.e("TAG", "notificationOpened: " + notification.toString());
	}
}
