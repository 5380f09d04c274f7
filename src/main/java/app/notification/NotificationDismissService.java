package app.notification;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

/**
 * Answers the "app.DISMISS" intents of the notifications built by GlobalUtils.buildNotification.
 * A tap (type 11) opens the screen named by "clazz" with the "data" bundle; a dismissed
 * notification needs nothing more, as it is already gone.
 */
public class NotificationDismissService extends IntentService {

    public NotificationDismissService() {
        super("NotificationDismissService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getIntExtra("type", -1) != 11) {
            return;
        }
        String clazz = intent.getStringExtra("clazz");
        if (clazz == null) {
            return;
        }
        Intent open = new Intent();
        open.setClassName(this, clazz);
        Bundle data = intent.getBundleExtra("data");
        if (data != null) {
            open.putExtras(data);
        }
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(open);
    }
}
