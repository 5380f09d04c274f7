// Stand-in for the OneSignal push SDK (com.onesignal, not run here): what a handler gets when the user opens a notification.
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotification notification;
}
