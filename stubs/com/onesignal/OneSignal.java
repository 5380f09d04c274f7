// Stand-in for the OneSignal push SDK (com.onesignal, push delivery through Google's and OneSignal's servers, not run here): the handler types the app implements.
package com.onesignal;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }
}
