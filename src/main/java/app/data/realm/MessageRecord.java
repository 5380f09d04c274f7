/*
 * Stores one mail message as a Realm object: ids, times, folder, flags, body, sender, recipient
 * lists, attachments and an optional meeting event with its response status. Three constructors
 * fill it, from a fetched MessageItem, from a MessageDAO with account id and folder name given by
 * the caller, or from another MessageRecord. The first two build the child body and recipient
 * objects themselves and point every recipient back at this record. deleteChildren and
 * clearAttachments remove owned children inside a Realm write transaction, and the draft-label
 * helpers parse and rewrite folderId as a comma-separated key list.
 */
package app.data.realm;

import android.text.TextUtils;

import com.galtavel.app.data.model.constant.OutlookFolder;
import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.app.data.model.vo.AttachmentDTO;
import com.galtavel.app.data.model.vo.RecipientVO;
import com.galtavel.app.data.model.vo.inteface.MessageDAO;

import app.format.AccountManager2;
import app.data.IdUtils;
import app.calendar.model.EventModel;
import app.calendar.model.ResponseStatusModel;
import app.mail.sync.SyncActions;

import io.realm.RealmList;
import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class MessageRecord extends RealmObject {
    /**
     * Realm primary key; the MessageDAO constructor may swap the source id for a draft store id
     * before storing it here.
     */
    @PrimaryKey
    public String id;
    public String conversationId;
    public String inferenceClassification;
    public String accountId;
    public String type;
    public String meetingMessageType;
    public String internetMessageId;
    /**
     * createdTime and receivedTime are ints copied unchanged from the source; no unit conversion
     * happens in this class.
     */
    public int createdTime;
    public int receivedTime;
    /**
     * Written by setParentFolderId and read by getFolderId despite the different names.
     */
    public String folderId;
    /**
     * Written by setParentFolderName and read by getFolderType: a folder name such as a well-known
     * name or the Inbox name, or null.
     */
    public String folderType;
    public String importance;
    public String subject;
    public String bodyPreview;
    public boolean isRead;
    public boolean isDraft;
    public boolean isFlagged;
    /**
     * Derived from the attachment list in the MessageItem constructor, taken from the DTO flag in
     * the MessageDAO constructor, or copied from the source record.
     */
    public boolean hasAttachments;
    public MessageRecipient sender;
    /**
     * Copy of the sender's name taken at construction; setSender does not update it later.
     */
    public String senderName;
    public BodyRecord body;
    public RealmList<MessageRecipient> toRecipients;
    public RealmList<MessageRecipient> ccRecipients;
    public RealmList<MessageRecipient> bccRecipients;
    public RealmList<MessageRecipient> replyTo;
    public RealmList<RealmAttachment> attachments;
    public RealmList<RealmAttachment> inlineAttachments;
    public ResponseStatusModel responseStatus;
    /**
     * Set only for messages that carry an event; hasEventId reads it.
     */
    public EventModel event;

    public MessageRecord() {
        // binds the Realm context when created as a proxy
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Returns a RealmList typed as List; a null input gives an empty list. Each element runs
     * through the MessageItem constructor, so every item's accountId must resolve through
     * AccountManager2.getAccountById.
     */
    public static List<MessageRecord> fromItems(List<MessageItem> items) {
        RealmList<MessageRecord> realmEmails = new RealmList<>();

        if (items == null) {
            return realmEmails;
        }

        for (MessageItem item : items) {
            realmEmails.add(new MessageRecord(item));
        }

        return realmEmails;
    }

    /**
     * Deletes the body, sender, every recipient in all four lists, both attachment lists and
     * finally this record, all inside one write transaction the caller must hold. Children go
     * first because Realm no longer allows reading a deleted object's fields, so the getters below
     * would fail after deleteFromRealm. Null children, such as attachment lists the MessageDAO
     * constructor left unset, are skipped.
     */
    public void deleteChildren() {

        //remove owned objects and lists
        if (getBody() != null) {
            getBody().deleteFromRealm();
        }

        if (getSender() != null) {
            getSender().deleteFromRealm();
        }

        if (getToRecipients() != null) {
            getToRecipients().deleteAllFromRealm();
        }

        if (getCcRecipients() != null) {
            getCcRecipients().deleteAllFromRealm();
        }

        if (getBccRecipients() != null) {
            getBccRecipients().deleteAllFromRealm();
        }

        if (getReplyTo() != null) {
            getReplyTo().deleteAllFromRealm();
        }

        if (getAttachments() != null) {
            getAttachments().deleteAllFromRealm();
        }

        if (getInlineAttachments() != null) {
            getInlineAttachments().deleteAllFromRealm();
        }

        //remove self from realm
        deleteFromRealm();
    }

    /**
     * Deletes the attachments and inline attachments from the Realm, leaving both lists empty.
     * Needs a write transaction.
     */
    public void clearAttachments() {
        // A null list is left null; a present list ends up empty but stays attached.
        if (getAttachments() != null) {
            getAttachments().deleteAllFromRealm();
        }
        if (getInlineAttachments() != null) {
            getInlineAttachments().deleteAllFromRealm();
        }
    }

    /**
     * For Gmail the folderId holds the thread's label keys ("thread_x_DRAFT_#,..."); true when one
     * of them is the DRAFT label.
     */
    public boolean hasDraftLabel() {
        return folderId != null && folderId.contains("_DRAFT_#");
    }

    /**
     * Removes the DRAFT label keys from folderId and keeps the other keys in order.
     */
    public void clearDraftLabel() {
        // A null folderId stays null; for any other value the result is a string, never null.
        if (folderId == null) {
            return;
        }
        StringBuilder labels = new StringBuilder();
        // Example: "a_INBOX_#,a_DRAFT_#,,b" becomes "a_INBOX_#,b", dropping the draft key and the
        // empty key. If every key is a draft key, folderId becomes the empty string.
        for (String key : folderId.split(",")) {
            if (key.isEmpty() || key.endsWith("_DRAFT_#")) {
                continue;
            }
            // A comma goes only between kept keys, so the result has no leading or trailing comma.
            if (labels.length() > 0) {
                labels.append(",");
            }
            labels.append(key);
        }
        setParentFolderId(labels.toString());
    }

    /**
     * Like MessageRecipient.fromItems but links each recipient back to this record. A null list
     * gives an empty list; a null element gives a recipient whose fields, including the back link,
     * stay null because that constructor returns early.
     */
    public final RealmList<MessageRecipient> buildRecipients(String accountId, List<RecipientItem> items) {
        RealmList<MessageRecipient> realmRecipients = new RealmList<>();

        if (items == null) {
            return realmRecipients;
        }

        for (RecipientItem item : items) {
            realmRecipients.add(new MessageRecipient(accountId, item, this));
        }

        return realmRecipients;
    }

    /**
     * RecipientVO counterpart of buildRecipients; each recipient's accountId gets the "_" prefix
     * when its address is null, and a null element again yields an empty recipient.
     */
    public final RealmList<MessageRecipient> buildRecipientsFromVos(String accountId, List<RecipientVO> items) {
        RealmList<MessageRecipient> realmRecipients = new RealmList<>();

        if (items == null) {
            return realmRecipients;
        }

        for (RecipientVO item : items) {
            realmRecipients.add(new MessageRecipient(accountId, item, this));
        }

        return realmRecipients;
    }

    /**
     * False when there is no event or the event has no id.
     */
    public boolean hasEventId() {
        return getEvent() != null && getEvent().getId() != null;
    }

    /**
     * Delegates entirely to IdUtils.isLocalId with this record's id.
     */
    public boolean hasValidId() {
        return IdUtils.isLocalId(getId());
    }

    public MessageRecord(MessageItem item) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setId(item.id);
        setConversationId(item.conversationId);
        setInternetMessageId(item.internetMessageId);
        setCreatedTime(item.createdDateTime);
        setReceivedTime(item.receivedDateTime);
        setSubject(item.subject);
        // The body stays null when the item has none, whereas the sender and all recipient lists
        // are always created.
        if (item.body != null) {
            setBody(new BodyRecord(item.body));
        }
        setBodyPreview(item.bodyPreview);
        setImportance(item.importance);
        setParentFolderId(item.parentFolderId);
        // Built even when item.sender is null; then the sender's fields and senderName are null,
        // but getSender() on the next line still returns an object.
        setSender(new MessageRecipient(item.accountId, item.sender, this));
        setSenderName(getSender().getName());
        setInferenceClassification(item.inferenceClassification);
        // buildRecipients never returns null, so all three recipient lists are non-null after this
        // constructor.
        setToRecipients(buildRecipients(item.accountId, item.toRecipients));
        setCcRecipients(buildRecipients(item.accountId, item.ccRecipients));
        setBccRecipients(buildRecipients(item.accountId, item.bccRecipients));
        setRead(item.isRead);
        setDraft(item.isDraft);
        setFlagged(item.isFlagged);
        setAccountId(item.accountId);
        setType(item.type);
        setMeetingMessageType(item.meetingMessageType);
        // fromItems returns an empty list for null input, so the isEmpty check below cannot meet
        // null. Inline attachments do not count: 0 attachments and 2 inline ones give
        // hasAttachments false.
        setAttachments(RealmAttachment.fromItems(item.attachments));
        setHasAttachments(!getAttachments().isEmpty());
        setInlineAttachments(RealmAttachment.fromItems(item.inlineAttachments));

        // For Gmail accounts, only folder ids containing "INBOX" get a name, and that name is the
        // Inbox name. Other Gmail folders leave folderType null. Other account types use the
        // well-known name of the matching folder, or null when the account has no such folder.
        AccountItem accountItem = AccountManager2.getAccountById(item.accountId);
        // getAccountById must return an account, and for GMAIL accounts parentFolderId must be
        // non-null, since both are dereferenced without checks.
        switch (accountItem.accountType) {
            case GMAIL:
                if (item.parentFolderId.contains("INBOX")) {
                    setParentFolderName(OutlookFolder.Inbox.name);
                }
                break;
            default:
                FolderItem folderItem = accountItem.getFolderById(item.parentFolderId);
                setParentFolderName(folderItem != null ? folderItem.wellKnownName : null);
                break;
        }
        setReplyToRecipients(buildRecipients(item.accountId, item.replyTo));
        // The response status is set only when the event carries one; the event itself is set
        // whenever present.
        if (item.event != null) {
            if (item.event.responseStatus != null)
                setResponseStatus(new ResponseStatusModel(item.event.responseStatus));
            setEvent(new EventModel(item.event));
        }
    }

    /**
     * Unlike the MessageItem constructor, the account id and the folder name come from the caller,
     * and attachment lists are taken as already built in the DTO instead of being mapped here.
     */
    public MessageRecord(MessageDAO item, String accountId, String parentFolderName) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        String id = item.getId();

        // ids not starting with "r" are replaced by their draft store id when one exists
        if (!TextUtils.isEmpty(id) && !item.getId().startsWith("r")) {
            // The returned draft store id must be non-null because isEmpty is called on it.
            // Example: id "m7" with draft store id "d2" is stored as "d2"; with an empty draft
            // store id it stays "m7"; "r9" is never looked up.
            String draftStoreId = SyncActions.getDraftStoreId(item.getId());
            if (!draftStoreId.isEmpty()) {
                id = draftStoreId;
            }
        }

        setId(id);
        setConversationId(item.getConversationId());
        setInternetMessageId(item.getInternetMessageId());
        setCreatedTime(item.getCreatedTime());
        setReceivedTime(item.getReceivedTime());
        setSubject(item.getSubject());
        if (item.getMessageBody() != null) {
            setBody(new BodyRecord(item.getMessageBody()));
        }
        setBodyPreview(item.getBodyPreview());
        setImportance(item.getImportant());
        setParentFolderId(item.getParentId(accountId));
        // Built even when the DAO has no sender, so getSender() on the next line returns an object
        // and senderName may be null.
        setSender(new MessageRecipient(accountId, item.getSender(), this));
        setSenderName(getSender().getName());
        setInferenceClassification(item.getInferenceClassification());
        setToRecipients(buildRecipientsFromVos(accountId, item.getToRecipients()));
        setCcRecipients(buildRecipientsFromVos(accountId, item.getCcRecipients()));
        setBccRecipients(buildRecipientsFromVos(accountId, item.getBccRecipients()));
        setRead(item.isRead());
        setDraft(item.isDraft());
        setFlagged(item.isFlagged());
        setAccountId(accountId);
        setType(item.getType());
        setMeetingMessageType(item.getMeetingMessageType());

        setParentFolderName(parentFolderName);

        setReplyToRecipients(buildRecipientsFromVos(accountId, item.getReplyTo()));
        AttachmentDTO attachmentDTO = item.getAttachments();
        // Without a DTO both attachment lists stay null and hasAttachments stays false;
        // deleteChildren and clearAttachments skip such null lists.
        if (attachmentDTO != null) {
            setAttachments(attachmentDTO.attachments);
            setInlineAttachments(attachmentDTO.inlineAttachments);
            setHasAttachments(attachmentDTO.hasAttachments);
        }
        // getEvent() must be non-null whenever isEvent() is true; its calendar id is passed with
        // the account id into EventModel.
        if (item.isEvent()) {
            if (item.getEvent().responseStatus != null)
                setResponseStatus(new ResponseStatusModel(item.getEvent().responseStatus));
            String calendarId = item.getEvent().getCalendarId();
            setEvent(new EventModel(item.getEvent(), accountId, calendarId));
        }
    }

    /**
     * Reuses the body, sender, recipient lists, attachment lists, response status and event that
     * record's getters return instead of building new ones. record's sender must be non-null
     * because senderName is read from it.
     */
    public MessageRecord(MessageRecord record) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setId(record.getId());
        setConversationId(record.getConversationId());
        setInternetMessageId(record.getInternetMessageId());
        setCreatedTime(record.getCreatedTime());
        setReceivedTime(record.getReceivedTime());
        setSubject(record.getSubject());
        setBody(record.getBody());
        setBodyPreview(record.getBodyPreview());
        setImportance(record.getImportance());
        setParentFolderId(record.getFolderId());
        setSender(record.getSender());
        setSenderName(getSender().getName());
        setInferenceClassification(record.getInferenceClassification());
        setToRecipients(record.getToRecipients());
        setCcRecipients(record.getCcRecipients());
        setBccRecipients(record.getBccRecipients());
        setRead(record.isRead());
        setDraft(record.isDraft());
        setFlagged(record.isFlagged());
        setAccountId(record.getAccountId());
        setType(record.getType());
        setMeetingMessageType(record.getMeetingMessageType());
        // Carries the source's folderType over through setParentFolderName.
        setParentFolderName(record.getFolderType());
        setReplyToRecipients(record.getReplyTo());
        setHasAttachments(record.hasAttachments());
        setAttachments(record.getAttachments());
        setInlineAttachments(record.getInlineAttachments());
        setResponseStatus(record.getResponseStatus());
        setEvent(record.getEvent());
    }

    public String getInternetMessageId() {
        return internetMessageId;
    }

    public String getAccountId() {
        return accountId;
    }

    public EventModel getEvent() {
        return event;
    }

    public RealmList<MessageRecipient> getBccRecipients() {
        return bccRecipients;
    }

    public ResponseStatusModel getResponseStatus() {
        return responseStatus;
    }

    public BodyRecord getBody() {
        return body;
    }

    public String getMeetingMessageType() {
        return meetingMessageType;
    }

    public String getId() {
        return id;
    }

    public int getReceivedTime() {
        return receivedTime;
    }

    public String getConversationId() {
        return conversationId;
    }

    public boolean isRead() {
        return isRead;
    }

    public String getInferenceClassification() {
        return inferenceClassification;
    }

    public boolean isDraft() {
        return isDraft;
    }

    public String getBodyPreview() {
        return bodyPreview;
    }

    public boolean isFlagged() {
        return isFlagged;
    }

    public RealmList<MessageRecipient> getCcRecipients() {
        return ccRecipients;
    }

    public RealmList<RealmAttachment> getAttachments() {
        return attachments;
    }

    public boolean hasAttachments() {
        return hasAttachments;
    }

    public RealmList<MessageRecipient> getToRecipients() {
        return toRecipients;
    }

    public String getSenderName() {
        return senderName;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public RealmList<RealmAttachment> getInlineAttachments() {
        return inlineAttachments;
    }

    public RealmList<MessageRecipient> getReplyTo() {
        return replyTo;
    }

    public String getFolderType() {
        return folderType;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getImportance() {
        return importance;
    }

    public String getSubject() {
        return subject;
    }

    public String getType() {
        return type;
    }

    public MessageRecipient getSender() {
        return sender;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAttachments(RealmList attachments) {
        this.attachments = attachments;
    }

    public void setBccRecipients(RealmList realmRecipients) {
        this.bccRecipients = realmRecipients;
    }

    public void setBody(BodyRecord body) {
        this.body = body;
    }

    public void setBodyPreview(String bodyPreview) {
        this.bodyPreview = bodyPreview;
    }

    public void setCcRecipients(RealmList realmRecipients) {
        this.ccRecipients = realmRecipients;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public void setEvent(EventModel eventModel) {
        this.event = eventModel;
    }

    /**
     * Stores into folderId; setParentFolderName below stores into folderType.
     */
    public void setParentFolderId(String parentFolderId) {
        this.folderId = parentFolderId;
    }

    public void setParentFolderName(String parentFolderName) {
        this.folderType = parentFolderName;
    }

    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImportance(String importance) {
        this.importance = importance;
    }

    public void setInferenceClassification(String inferenceClassification) {
        this.inferenceClassification = inferenceClassification;
    }

    public void setInlineAttachments(RealmList inlineAttachments) {
        this.inlineAttachments = inlineAttachments;
    }

    public void setInternetMessageId(String internetMessageId) {
        this.internetMessageId = internetMessageId;
    }

    public void setDraft(boolean isDraft) {
        this.isDraft = isDraft;
    }

    public void setFlagged(boolean isFlagged) {
        this.isFlagged = isFlagged;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setMeetingMessageType(String meetingMessageType) {
        this.meetingMessageType = meetingMessageType;
    }

    public void setReceivedTime(int receivedTime) {
        this.receivedTime = receivedTime;
    }

    public void setReplyToRecipients(RealmList replyToRecipients) {
        this.replyTo = replyToRecipients;
    }

    public void setResponseStatus(ResponseStatusModel responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setSender(MessageRecipient sender) {
        this.sender = sender;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setToRecipients(RealmList toRecipients) {
        this.toRecipients = toRecipients;
    }

    public void setType(String type) {
        this.type = type;
    }
}
