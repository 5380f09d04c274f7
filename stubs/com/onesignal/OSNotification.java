// Stand-in for the OneSignal push SDK (com.onesignal, not run here): a received notification with its payload.
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload;
}
