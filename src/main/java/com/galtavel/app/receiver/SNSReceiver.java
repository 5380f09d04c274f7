/*
 * Routes a push notification whose payload is a JSON array in the "value" extra. Gson turns the
 * array into NotificationModel entries. findUpdatedAccounts then collects the addresses whose
 * historyId is newer than the stored one, and each such address gets a Gmail sync. When no address
 * qualifies, the whole payload is handled as an Outlook notification for the intent's accountId.
 */
package com.galtavel.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.format.AccountManager2;
import com.galtavel.app.notification.NotificationModel;
import com.galtavel.app.service.job.ForegroundService;
import app.sync.SyncTokens;
import app.sync.notification.GmailNotifier;
import app.sync.notification.OutlookNotifier;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SNSReceiver extends BroadcastReceiver {
    /**
     * An address already selected is skipped, so each address is compared once. The stored history
     * id is looked up by address first, then by the account id found for that address. For
     * example, stored 100 with incoming "105" selects the address, while "100" does not. Entries
     * without an address are ignored.
     */
    public final Set<String> findUpdatedAccounts(NotificationModel[] modelList) {
        Set<String> syncEmailAddress = new HashSet<>();
        Map<String, Long> applied = new HashMap<>();
        for (NotificationModel model : modelList) {
            if (model.hasEmailAddress()) {
                if (syncEmailAddress.contains(model.emailAddress)) {
                    continue;
                }
                Long historyId = SyncTokens.getNotificationHistoryId(model.emailAddress);
                if (historyId == null) {
                    historyId = SyncTokens.getNotificationHistoryId(AccountManager2.getAccountByEmail(model.emailAddress).getId());
                    applied.put(model.emailAddress, historyId);
                }
                if (Long.parseLong(model.historyId) > historyId) {
                    syncEmailAddress.add(model.emailAddress);
                }
            }
        }
        return syncEmailAddress;
    }

    public final void startForegroundSync(Context context, String accountId, String url) {
        // The account id and the raw JSON payload reach ForegroundService under the same
        // "accountId" and "value" extras.
        Intent intent = new Intent(context, ForegroundService.class);
        intent.putExtra("accountId", accountId);
        intent.putExtra("value", url);
        ContextCompat.startForegroundService(context, intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String value = intent.getStringExtra("value");
        NotificationModel[] modelList;
        // An empty or missing payload becomes an empty array, which ends processing below.
        if (TextUtils.isEmpty(value)) {
            modelList = new NotificationModel[0];
        } else {
            modelList = new Gson().fromJson(value, NotificationModel[].class);
        }
        Log.e("SNSReceiver", "Notifications count " + modelList.length);
        if (modelList.length <= 0) {
            return;
        }
        Set<String> addressSync = findUpdatedAccounts(modelList);
        if (addressSync.isEmpty()) {
            String accountId = intent.getStringExtra("accountId");
            // From API 21 the work goes to a foreground service; older devices handle it inside
            // this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startForegroundSync(context, accountId, value);
            } else {
                OutlookNotifier.handleOutlookNotification(context, accountId, value);
            }
        } else {
            for (String address : addressSync) {
                GmailNotifier.syncGmailMessages(context, address);
            }
        }
    }
}
