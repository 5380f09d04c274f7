package com.galtavel.app.data.model.item;

import android.text.TextUtils;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.constant.OutlookFolder;

import app.api.auth.BaseItem;
import app.prefs.PreferenceStore;
import app.data.realm.MessageRecord;
import app.format.AccountManager2;
import io.realm.RealmResults;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Groups the messages of one conversation and caches summary fields derived from them for the
 * current folder.
 */
public class ConversationItem extends BaseItem implements Serializable {
    public String accountEmail;
    public String accountId;
    public String accountName;
    public boolean hasAttachments;
    public String id;
    public transient int itemId;
    public boolean isFlagged;
    public boolean isMute;
    public boolean isOnline;
    public boolean isSelect;
    public boolean isUnread;
    public OutlookField.Message.Importance mImportance;
    public int messageInFolderCount = 0;
    public String messageId;
    public List<MessageItem> messages;
    public int receivedDateTime;
    public List<RecipientItem> receivers;
    public List<RecipientItem> senders;

    public ConversationItem(String messageId, FolderItem folderItem) {
        this.id = messageId;
        this.folder = folderItem;
        this.messages = new ArrayList();
    }

    /**
     * Requires a non-empty messages list; summary values come from latest().
     */
    private void addConversationInfo(String accountId, String accountEmail) {
        MessageItem latest = latest();

        // The conversation's account is taken from the latest message, not from the accountId
        // argument.
        AccountItem correct = AccountManager2.getAccount(this.accountId = latest.accountId);
        if (correct != null) {
            this.accountEmail = correct.getEmail();
            this.accountName = correct.getName();
        }

        // With the related-email setting on (default true) the id is the conversation id, so
        // messages of one thread share an item.
        this.id = PreferenceStore.getBoolean("key_show_related_email", true) ? latest.conversationId : latest.id;

        // The folder lookup uses the accountId argument as a folder id and accountEmail as a
        // folder name.
        this.folder = TextUtils.isEmpty(accountId) ? null : correct.getFolderById(accountId);
        if (this.folder == null && accountEmail != null) {
            this.folder = correct.getFolderByName(accountEmail);
        }
        if (this.folder == null && accountId != null && accountId.isEmpty()) {
            this.receivedDateTime = latest.receivedDateTime;
        }

        // calculateInfo runs last because it depends on folder and accountEmail set above.
        this.isMute = AccountManager2.getMuteConversations(this.accountId).contains(latest.conversationId);
        calculateInfo();
    }

    /**
     * Merges one message into the summary: newest date, any flag, any unread, highest importance
     * by enum order, any attachment.
     */
    private void calculateGeneralField(MessageItem message) {
        if (message.receivedDateTime > this.receivedDateTime) {
            this.receivedDateTime = message.receivedDateTime;
        }
        if (message.isFlagged) {
            this.isFlagged = true;
        }
        if (!message.isRead) {
            this.isUnread = true;
        }
        OutlookField.Message.Importance m = message.getImportance();
        if (m.ordinal() > this.mImportance.ordinal()) {
            this.mImportance = m;
        }
        if (message.hasAttachments) {
            this.hasAttachments = true;
        }
    }

    /**
     * Appends recipients that are not the account's own address and not already present; all are
     * added when accountEmail is null.
     */
    private void filterList(List<RecipientItem> from, List<RecipientItem> to) {
        if (from != null && !from.isEmpty()) {
            for (RecipientItem item : from) {
                if (this.accountEmail == null || noExist(this.accountEmail, item, to)) {
                    to.add(item);
                }
            }
        }
    }

    /**
     * True when the item has no address, or it differs from the account address and is not already
     * in the list.
     */
    private boolean noExist(String accountEmail, RecipientItem item, List<RecipientItem> receivers) {
        return TextUtils.isEmpty(item.address) || !(TextUtils.equals(accountEmail, item.address) || receivers.contains(item));
    }

    /**
     * Resets every summary field before recomputing, so it can be called again after messages
     * change.
     */
    public void calculateInfo() {
        messageInFolderCount = 0;
        this.isFlagged = false;
        this.isUnread = false;
        this.mImportance = OutlookField.Message.Importance.Normal;
        this.hasAttachments = false;
        this.senders = new ArrayList();
        this.receivers = new ArrayList();
        for (MessageItem message : this.messages) {
            // Adds a sender only when it is non-null and passes noExist, which drops the account's
            // own address and duplicates.
            if (!(message.sender == null || !noExist(this.accountEmail, message.sender, this.senders))) {
                this.senders.add(message.sender);
            }
            filterList(message.toRecipients, this.receivers);
            filterList(message.ccRecipients, this.receivers);
            filterList(message.bccRecipients, this.receivers);

            // Only messages of the current folder (any folder for ALL_MAIL) feed the summary fields
            if ((this.folder == null || message.parentFolderId.contains(this.folder.id) || this.folder.id.contains("ALL_MAIL")) ? true : false) {
                messageInFolderCount += 1;
                calculateGeneralField(message);
            }
        }
    }

    public FolderItem folder;

    @Override
    public boolean equals(Object obj) {
        // Equality uses id only; hashCode is not overridden here.
        return obj instanceof ConversationItem && TextUtils.equals(this.id, ((ConversationItem) obj).id);
    }

    public int getCount() {
        return this.messages.size();
    }

    public boolean isOnline() {
        return this.isOnline;
    }

    /**
     * A conversation counts only if at least one message matched the folder in calculateInfo.
     */
    public boolean isValidConversation() {
        return this.messageInFolderCount > 0;
    }

    /**
     * In a draft folder prefers the first message whose id starts with "r"; otherwise returns the
     * first message. Throws on an empty list.
     */
    public MessageItem latest() {
        FolderItem folderItem = this.folder;
        MessageItem obj;
        if (folderItem != null && !TextUtils.isEmpty(folderItem.id) && this.folder.id.contains("DRAFT")) {
            for (int i = 0; i < this.messages.size(); i++) {
                obj = this.messages.get(i);
                if (obj != null && !TextUtils.isEmpty(obj.id) && obj.id.startsWith("r")) {
                    return this.messages.get(i);
                }
            }
        }
        return this.messages.get(0);
    }

    public void setOnline(boolean online) {
        this.isOnline = online;
    }

    public ConversationItem(String accountId, RealmResults<MessageRecord> item) {
        this(accountId, null, item, false);
    }

    /**
     * Leaves messages null when the record list is null or empty, so getCount and latest would
     * then throw.
     */
    public ConversationItem(String str, String accountEmail, List<MessageRecord> item, boolean isSearching) {
        if (item != null && !item.isEmpty()) {
            this.messages = MessageItem.from(item, isSearching);
            if (!this.messages.isEmpty()) {
                addConversationInfo(str, accountEmail);
            }
        }
    }

    public ConversationItem(String accountId, List<MessageItem> items) {
        if (items != null && !items.isEmpty()) {
            this.messages = new ArrayList<>();
            this.messages.addAll(items);
            if (!this.messages.isEmpty()) {
                addConversationInfo(accountId, null);
            }
        }
    }

    public ConversationItem(String messageId) {
        this.id = messageId;
        this.messages = new ArrayList();
    }

    /**
     * Lightweight item holding only ids and folder; messages stay null.
     */
    public ConversationItem(MessageRecord obj, String folderId, int accountType) {
        this.id = obj.getConversationId();
        this.messageId = obj.getId();
        this.accountId = obj.getAccountId();
        // For this account type the folder is taken from the record itself
        if (accountType == 901) {
            this.folder = new FolderItem(obj.getFolderId());
            this.folder.type = OutlookFolder.getOrdinal(obj.getFolderType());
            return;
        }
        this.folder = new FolderItem(folderId);
        if (!TextUtils.isEmpty(folderId)) {
            // Throws if no account is found for the record's account id.
            FolderItem folderSystem = AccountManager2.getAccount(this.accountId).getFolderById(folderId);
            if (folderSystem != null) {
                this.folder.type = folderSystem.type;
            }
        }
    }

    public ConversationItem(String accountId, MessageRecord item) {
        if (item != null) {
            this.messages = new ArrayList<>();
            this.messages.add(new MessageItem(item));

            if (!this.messages.isEmpty()) {
                addConversationInfo(accountId, null);
            }
        }
    }
}
