package app.sync.notification;

import android.content.Context;
import android.util.Log;

import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.vo.gmail.GHistoryStateVO;
import com.galtavel.app.data.model.vo.gmail.GHistoryVO;
import com.galtavel.app.data.model.vo.gmail.GMessageVO;
import com.galtavel.app.data.model.vo.gmail.ThreadVO;
import com.galtavel.app.data.source.MailRepository;

import app.notification.NotificationHelper;
import app.mail.sync.FolderMessageStore;
import app.sync.SyncTokens;
import app.format.AccountManager2;
import app.format.TokenRetry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Notifies about messages that were added to the Gmail inbox.
 */
public class GmailNotifier {

    /** Downloads messages added to the Gmail inbox since the stored history id and notifies about them */
    public static void syncGmailMessages(Context context, String accountId) {
        // Stop if the account is not known
        AccountItem accountItem = AccountManager2.getAccountByEmail(accountId);
        // Unknown accounts are dropped silently, with no log and no request.
        if (accountItem == null) return;

        // Sync history data for this account and folder from Gmail inbox system
        String id = accountItem.getId();
        // The request starts from this stored history id, so its value decides which inbox
        // additions are reported.
        long startHistoryId = SyncTokens.getNotificationHistoryId(id);

        MailRepository repository = AmosApplication.getRepository(context);

        // Query the history of messages added to the inbox since the stored history id
        String params = "?" + "historyTypes=messageAdded" + "&labelId=" + "INBOX" + "&startHistoryId=" + startHistoryId;

        // Call the server to download changes and handle the sync data by notifying new messages
        TokenRetry.callWithAuthToken(account -> repository.syncFolder(account, "INBOX", params), accountItem, repository).cast(GHistoryVO.class)
            .flatMap(updates -> {

                // Save new server sync history id
                SyncTokens.setSyncNotificationHistoryId(id, updates.historyId);

                // End early if the updates item don't exist or empty
                if (updates.values == null || updates.values.isEmpty()) return null;

                // Inbox messages by id
                Map<String, GMessageVO> messages = new HashMap<>();
                // Now step through every thread update looking at the messages to add
                for (ThreadVO thread : updates.values) {

                    // Ignore and continue to next iteration if no recently received message
                    if (thread.messagesAdded == null || thread.messagesAdded.isEmpty()) continue;

                    // For each update, step through the recently received message to see if they
                    // belong to the INBOX, if so then keep them
                    for (GHistoryStateVO update : thread.messagesAdded) {
                        // Step through this labels and look for INBOX List for this message
                        for (String labelId : update.message.labelIds) {

                            // Location was found so add the message to the list
                            if (labelId.equals("INBOX")) {
                                // A null labelIds list on a message would throw here and end the
                                // whole chain through the error callback.
                                messages.put(update.message.id, update.message);
                                // One INBOX label is enough, so the rest of the labels are not
                                // checked.
                                break;
                            }
                        }
                    }
                }

                // Collect the gathered messages and request their full data in one batch
                List<GMessageVO> messageList = new ArrayList<>();
                for (Map.Entry<String, GMessageVO> entry : messages.entrySet()) messageList.add(entry.getValue());

                // All gathered messages go into one batch body; an empty map still reaches this
                // call when no added message carried the INBOX label.
                String body = FolderMessageStore.buildBatchRequest(messageList, false);

                return repository.batchRequest(accountItem.getToken(), body);
            })

        // Ignore if there were no updates to process, i.e. null value
        .filter(updates -> updates != null)
        // Turn the batch response into messages
        .map(updates -> FolderMessageStore.parseGMailBatch(accountItem, updates))
        // Handle the messages for this account
        .map(MessageVO -> FolderMessageStore.storeMessages(accountItem, MessageVO))

        .subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())

        // Final callback to notify user of valid messages that made it through the filtering
        .subscribe(updates -> NotificationHelper.notifyNewMessages(context, accountItem, updates), e -> Log.e("Notification", "Gmail Error " + e), () -> Log.e("Notification", "Gmail Complete"));
    }
}
