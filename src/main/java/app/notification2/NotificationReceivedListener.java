/*
 * Receives OneSignal's callback when a notification arrives and only logs its payload at error
 * level under the tag "TAG".
 */
package app.notification2;

import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

public class NotificationReceivedListener implements
		OneSignal.NotificationReceivedHandler {
	@Override
	public void notificationReceived(final OSNotification notification) {
		Log.e("TAG", "notificationReceived: " + notification.payload.toString());
	}
}
