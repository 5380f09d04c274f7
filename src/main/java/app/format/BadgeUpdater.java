package app.format;

import android.content.Context;
import android.content.Intent;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.ProfileItem;
import com.galtavel.app.receiver.BadgeUpdateReceiver;

import app.notification.NotificationHelper;
import app.prefs.PreferenceStore;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The launcher icon's badge: the unread messages in the inboxes of all accounts, shown while the
 * "show unread icon" setting is on.
 */
public final class BadgeUpdater {

    private BadgeUpdater() {
    }

    /**
     * Asks BadgeUpdateReceiver to refresh the badge, off the caller's own work.
     */
    public static void sendBadgeUpdate(Context context) {
        context.sendBroadcast(new Intent(context, BadgeUpdateReceiver.class));
    }

    public static void updateUnreadBadge(Context context) {
        if (!PreferenceStore.getBoolean("key_show_unread_icon", true)) {
            ShortcutBadger.removeCount(context);
            return;
        }
        int count = 0;
        ProfileItem profile = AccountManager2.getProfile();
        if (profile != null) {
            for (AccountItem account : profile.getAccounts()) {
                count += NotificationHelper.countUnreadInbox(account);
            }
        }
        ShortcutBadger.applyCount(context, count);
    }

    public static void update(Context context) {
        updateUnreadBadge(context);
    }

    public static void updateBadge(Context context) {
        updateUnreadBadge(context);
    }
}
