// Stand-in for the OneSignal push SDK (com.onesignal, not run here): the title and body a notification carries.
package com.onesignal;

public class OSNotificationPayload {

    public String title;
    public String body;

    @Override
    public String toString() {
        return "OSNotificationPayload{title=" + title + ", body=" + body + "}";
    }
}
