package com.galtavel.app.service.schedule;

import android.content.Context;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.service.SyncDataService;

import java.util.UUID;

import app.data.model.sync.MessageFolderEntity;
import app.data.realm.MessageRecord;
import app.format.AccountManager2;
import io.realm.Realm;

/**
 * Brings a remind-me-later message back when its alarm fires: the message moves from the
 * Scheduled folder to the Inbox in the local store under a new transaction, and the sync engine
 * sends that move, as the conversation screen does for a schedule with no delay.
 */
public class ScheduleService {

    public static void startSchedule(Context context, MessageItem item) {
        AccountItem account = AccountManager2.getAccount(item.accountId);
        if (account == null || item.parentFolderId == null) {
            return;
        }
        FolderItem scheduled = account.getScheduledFolder();
        FolderItem inbox = account.getInboxFolder();
        if (scheduled == null || inbox == null || !item.parentFolderId.contains(scheduled.id)) {
            return;
        }
        String transactionId = UUID.randomUUID().toString();
        String folderIds = item.parentFolderId.replace(scheduled.id, inbox.id);

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        MessageFolderEntity messageFolder = realm.where(MessageFolderEntity.class).equalTo("messageId", item.id).findFirst();
        if (messageFolder == null) {
            messageFolder = new MessageFolderEntity(item.accountId, item.id, transactionId, item.parentFolderId, folderIds);
        } else {
            messageFolder.replaceLabel(transactionId, folderIds);
        }
        realm.insertOrUpdate(messageFolder);
        item.parentFolderId = folderIds;
        realm.insertOrUpdate(new MessageRecord(item));
        realm.commitTransaction();
        realm.close();

        SyncDataService.startTransactionActions(context, transactionId);
    }
}
