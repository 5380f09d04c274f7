/*
 * Builds a serializable mail-message model from one of two sources: a MessageDAO value object
 * paired with an account id, or a stored MessageRecord. Each constructor copies header fields,
 * body, recipients, attachments and any linked event. The static from overloads map whole lists
 * through those constructors and return an empty list instead of null when the input is missing.
 * Private convert helpers turn each recipient or attachment collection into item lists. The
 * isPreviewBody and doNotParseAttachments flags let callers skip copying the body and the
 * attachment lists. Equality and hashing use only id, and isSender matches an address against from
 * and sender.
 */
package com.galtavel.app.data.model.item;

import android.text.TextUtils;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.vo.AttachmentDTO;
import com.galtavel.app.data.model.vo.MessageBodyVO;
import com.galtavel.app.data.model.vo.RecipientVO;
import com.galtavel.app.data.model.vo.inteface.AllMessageDAO;
import com.galtavel.app.data.model.vo.inteface.MessageDAO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.api.auth.BaseItem;
import app.data.realm.BodyRecord;
import app.data.realm.MessageRecipient;
import app.data.realm.MessageRecord;
import app.data.realm.RealmAttachment;

import io.realm.RealmList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageItem extends BaseItem implements Serializable {
    @Expose
    public String id;
    @Expose
    public String conversationId;
    @Expose
    public String subject;
    @Expose
    public int createdDateTime;
    @Expose
    public int receivedDateTime;
    @Expose
    public String sentDateTime;
    @Expose
    public String internetMessageId;
    @Expose
    public Body body;
    @Expose
    public String bodyPreview;
    @Expose
    public String lastModifiedDateTime;
    @Expose
    public String changeKey;
    @Expose
    public String importance;
    @Expose
    public RecipientItem from;
    @Expose
    public RecipientItem sender;
    @Expose
    public List<RecipientItem> toRecipients;
    @Expose
    public List<RecipientItem> ccRecipients;
    @Expose
    public List<RecipientItem> bccRecipients;
    @Expose
    public boolean isReadReceiptRequested;
    @Expose
    public boolean isRead;
    @Expose
    public boolean isDraft;
    public boolean isFlagged;
    @Expose
    public String parentFolderId;
    @Expose
    public String inferenceClassification;
    @Expose
    public String webLink;
    public String accountId;

    @Expose
    public String type;
    public boolean isMessageReceive;
    public boolean isExpanded;

    /**
     * Being transient, it is left out of Java serialization and, by default, out of Gson; it
     * starts null and no constructor here fills it.
     */
    public transient List<EventItem> listEventAvailability = null;
    public EventItem event;
    @Expose
    public String meetingMessageType;
    public StatusItem responseStatus;
    @Expose
    public boolean hasAttachments;
    @Expose
    public List<AttachmentItem> attachments;
    @Expose
    public List<AttachmentItem> inlineAttachments;
    /**
     * Starts at -1, and neither constructor changes it.
     */
    public int webScalePercent = -1;

    @Expose
    public List<RecipientItem> replyTo;

    /**
     * Fills fields from a MessageDAO, and passes accountId to the folder lookup and to every
     * recipient and event it builds. body and sender stay null when the DAO returns null for them.
     * The event is built only when dao.isEvent() is true.
     */
    public MessageItem(String accountId, MessageDAO dao) {
        this.accountId = accountId;
        id = dao.getId();
        createdDateTime = dao.getCreatedTime();
        receivedDateTime = dao.getReceivedTime();
        internetMessageId = dao.getInternetMessageId();
        subject = dao.getSubject();
        if (dao.getMessageBody() != null) {
            body = new Body(dao.getMessageBody());
        }
        bodyPreview = dao.getBodyPreview();
        importance = dao.getImportant();
        parentFolderId = dao.getParentId(accountId);
        if (dao.getSender() != null) {
            sender = new RecipientItem(accountId, dao.getSender());
        }
        // convert returns a new empty list for null input, so these three lists are never null
        // after this constructor.
        toRecipients = convert(accountId, dao.getToRecipients());
        ccRecipients = convert(accountId, dao.getCcRecipients());
        bccRecipients = convert(accountId, dao.getBccRecipients());
        conversationId = dao.getConversationId();
        isRead = dao.isRead();
        isDraft = dao.isDraft();
        inferenceClassification = dao.getInferenceClassification();
        isFlagged = dao.isFlagged();
        // parseAttachments always allocates both attachment lists first; hasAttachments stays
        // false when the DAO has no AttachmentDTO.
        parseAttachments(dao);
        type = dao.getType();
        meetingMessageType = dao.getMeetingMessageType();
        if (dao.isEvent()) {
            event = new EventItem(accountId, dao.getEvent());
        }
    }

    /**
     * Starts at -1, and neither constructor changes it.
     */
    public int webHeight = -1;

    /**
     * Appends into the caller's list instead of returning a new one; a null source leaves the
     * target list unchanged.
     */
    private void convert(List<RealmAttachment> realmAttachments, List<AttachmentItem> attachmentItems) {
        if (realmAttachments == null) return;
        for (RealmAttachment realmAttachment : realmAttachments) {
            attachmentItems.add(new AttachmentItem(realmAttachment));
        }
    }

    /**
     * Equivalent to passing false for both flags, so both the body and the attachment lists are
     * copied.
     */
    public MessageItem(MessageRecord dao) {
        this(dao, false);
    }

    public MessageItem(MessageRecord dao, boolean isPreviewBody) {
        // One flag drives both options: true leaves body, attachments and inlineAttachments null,
        // while hasAttachments is still filled in.
        this(dao, isPreviewBody, isPreviewBody);
    }

    /**
     * isPreviewBody leaves body null. doNotParseAttachments leaves attachments and
     * inlineAttachments null. hasAttachments is still computed from getAttachments() in either case.
     */
    public MessageItem(MessageRecord dao, boolean isPreviewBody, boolean doNotParseAttachments) {
        id = dao.getId();
        conversationId = dao.getConversationId();
        subject = dao.getSubject();
        createdDateTime = dao.getCreatedTime();
        receivedDateTime = dao.getReceivedTime();
        internetMessageId = dao.getInternetMessageId();
        subject = dao.getSubject();
        if (!isPreviewBody && dao.getBody() != null) {
            body = new Body(dao.getBody());
        }
        bodyPreview = dao.getBodyPreview();
        importance = dao.getImportance();
        if (dao.getSender() != null) {
            // Unlike the DAO constructor, the recipient takes its account id from the stored
            // recipient, not from a parameter.
            sender = new RecipientItem(dao.getSender());
        }
        toRecipients = convert(dao.getToRecipients());
        ccRecipients = convert(dao.getCcRecipients());
        bccRecipients = convert(dao.getBccRecipients());
        isRead = dao.isRead();
        isDraft = dao.isDraft();
        isFlagged = dao.isFlagged();
        parentFolderId = dao.getFolderId();
        inferenceClassification = dao.getInferenceClassification();
        accountId = dao.getAccountId();
        type = dao.getType();
        meetingMessageType = dao.getMeetingMessageType();
        // Only regular attachments count toward this flag, so a record with only inline
        // attachments gives false.
        hasAttachments = dao.getAttachments() != null && !dao.getAttachments().isEmpty();
        if (!doNotParseAttachments) {
            attachments = AttachmentItem.from(dao.getAttachments());
            inlineAttachments = AttachmentItem.from(dao.getInlineAttachments());
        }
        replyTo = convert(dao.getReplyTo());
        // The event is built whenever an event id exists; responseStatus is set only when that
        // event also carries a response status.
        if (dao.hasEventId()) {
            if (dao.getEvent().getResponseStatus() != null) {
                responseStatus = new StatusItem(dao.getEvent().getResponseStatus());
            }
            event = new EventItem(dao.getEvent());
        }
    }

    /**
     * The SerializedName annotations map these fields to the capitalized JSON keys ContentType and
     * Content.
     */
    public static class Body implements Serializable {
        @SerializedName("ContentType")
        public String contentType;
        @SerializedName("Content")
        public String content;

        /**
         * The html flag chooses between the HTML and the plain-text type constants.
         */
        public Body(String content, boolean html) {
            this.content = content;
            this.contentType = html ? OutlookField.Message.Body.TYPE_HTML : OutlookField.Message.Body.TYPE_TEXT;
        }

        /**
         * The comparison ignores case, so "html" and "HTML" both count; a null contentType gives
         * false.
         */
        public boolean isHtml() {
            return OutlookField.Message.Body.TYPE_HTML.equalsIgnoreCase(contentType);
        }

        public Body(MessageBodyVO realm) {
            this.content = realm.content;
            this.contentType = realm.contentType;
        }

        public Body(BodyRecord realm) {
            this.contentType = realm.getContentType();
            this.content = realm.getContent();
        }
    }

    /**
     * Always returns a new list, which is empty when the stored list is null.
     */
    private List<RecipientItem> convert(RealmList<MessageRecipient> realmRecipients) {
        List<RecipientItem> recipientItems = new ArrayList<>();
        if (realmRecipients == null) return recipientItems;
        for (MessageRecipient recipientDAO : realmRecipients) {
            recipientItems.add(new RecipientItem(recipientDAO));
        }
        return recipientItems;
    }

    /**
     * Same as the stored-recipient version, but hands accountId to each RecipientItem, which may
     * prefix it.
     */
    private List<RecipientItem> convert(String accountId,List<RecipientVO> recipientVOS) {
        List<RecipientItem> recipientItems = new ArrayList<>();
        if (recipientVOS == null) return recipientItems;
        for (RecipientVO recipientDAO : recipientVOS) {
            recipientItems.add(new RecipientItem(accountId,recipientDAO));
        }
        return recipientItems;
    }

    /**
     * Delegates with isPreviewBody false, so each message carries its full body and attachment
     * lists.
     */
    public static List<MessageItem> from(List<MessageRecord> realms) {
        return from(realms, false);
    }

    private void parseAttachments(MessageDAO dao) {
        attachments = new ArrayList<>();
        inlineAttachments = new ArrayList<>();

        AttachmentDTO dto = dao.getAttachments();
        if (dto == null) return;
        hasAttachments = dto.hasAttachments;
        convert(dto.attachments, attachments);
        convert(dto.inlineAttachments, inlineAttachments);
    }

    public static List<MessageItem> from(String accountId, AllMessageDAO<MessageDAO> dao) {
        List<MessageItem> items = new ArrayList<>();
        // Returns an empty list when either the wrapper or its value list is null.
        if (dao == null || dao.getValues() == null) return items;
        for (MessageDAO message : dao.getValues()) {
            items.add(new MessageItem(accountId,message));
        }
        return items;
    }

    public static List<MessageItem> from(List<MessageRecord> realms, boolean isPreviewBody) {
        List<MessageItem> items = new ArrayList<>();
        if (realms == null) return items;
        for (MessageRecord r : realms) {
            // isPreviewBody reaches the two-argument constructor, which applies it to both the
            // body and the attachments.
            items.add(new MessageItem(r, isPreviewBody));
        }
        return items;
    }

    /**
     * Only id is compared, matching hashCode; any object that is not a MessageItem, null included,
     * gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof MessageItem)) return false;
        MessageItem messageItem=((MessageItem)obj);
        String id = messageItem.id;
        return this.id.equals(id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public OutlookField.Message.Importance getImportance(){
        // A null importance maps to Normal; any other string must exactly match an enum constant
        // name, or valueOf throws IllegalArgumentException.
        return importance==null? OutlookField.Message.Importance.Normal:OutlookField.Message.Importance.valueOf(importance);
    }
    /**
     * Requires both an event object and an id on it.
     */
    public boolean hasEvent() {
        return event != null && event.id != null;
    }

    public boolean hasInlineAttachments() {
        return inlineAttachments != null && !inlineAttachments.isEmpty();
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null emailAddress matches a from or sender
     * whose address is null.
     */
    public boolean isSender(String emailAddress) {
        if (from != null && TextUtils.equals(from.address, emailAddress)) return true;
        if (sender != null && TextUtils.equals(sender.address, emailAddress)) return true;
        return false;
    }
}
