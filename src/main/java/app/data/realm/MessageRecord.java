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

import app.account.realm.c0;
import g.c.e2.n_2;
import app.account.realm.g0;
import app.account.realm.u1;

import java.util.List;

/**
 * Stored message together with the children it owns: body, sender, recipient lists and attachment
 * lists. Recipients created here keep a back-reference to this record.
 */
public class MessageRecord extends g0 implements u1 {
    public String id;
    public String conversationId;
    public String inferenceClassification;
    public String accountId;
    public String type;
    public String meetingMessageType;
    public String internetMessageId;
    public int createdTime;
    public int receivedTime;
    public String parentFolderId;
    public String parentFolderName;
    public String importance;
    public String subject;
    public String bodyPreview;
    public boolean isRead;
    public boolean isDraft;
    public boolean isFlagged;
    public boolean hasAttachments;
    public MessageRecipient sender;
    public String senderName;
    public BodyRecord body;
    public c0<MessageRecipient> toRecipients;
    public c0<MessageRecipient> ccRecipients;
    public c0<MessageRecipient> bccRecipients;
    public c0<MessageRecipient> replyToRecipients;
    public c0<RealmAttachment> attachments;
    public c0<RealmAttachment> inlineAttachments;
    public ResponseStatusModel responseStatus;
    public EventModel event;

    public MessageRecord() {
        // binds the Realm context when created as a proxy
        if (this instanceof n_2) {
            ((n_2) this).q0();
        }
    }

    /**
     * A null list yields an empty list, never null.
     */
    public static List<MessageRecord> fromItems(List<MessageItem> items) {
        c0<MessageRecord> realmEmails = new c0<>();

        if (items == null) {
            return realmEmails;
        }

        for (MessageItem item : items) {
            realmEmails.add(new MessageRecord(item));
        }

        return realmEmails;
    }

    /**
     * Removes the owned children before the record itself, because they are reached through this
     * record's getters. Each child is null-checked. body is unset when the source had none, and
     * the attachment lists stay null when no DTO was supplied.
     */
    public void deleteChildren() {

        //remove owned objects and lists
        if (w() != null) {
            w().l1();
        }

        if (T() != null) {
            T().l1();
        }

        if (W() != null) {
            W().n();
        }

        if (i0() != null) {
            i0().n();
        }

        if (C() != null) {
            C().n();
        }

        if (r() != null) {
            r().n();
        }

        if (y() != null) {
            y().n();
        }

        //remove self from realm
        l1();
    }

    /**
     * Every recipient gets this record as its message back-reference. A null list gives an empty
     * list. A null element still adds a recipient, but one with no fields set, because the
     * recipient constructor returns early.
     */
    public final c0<MessageRecipient> buildRecipients(String accountId, List<RecipientItem> items) {
        c0<MessageRecipient> realmRecipients = new c0<>();

        if (items == null) {
            return realmRecipients;
        }

        for (RecipientItem item : items) {
            realmRecipients.add(new MessageRecipient(accountId, item, this));
        }

        return realmRecipients;
    }

    /**
     * Works like buildRecipients but takes value objects, with the same null handling.
     */
    public final c0<MessageRecipient> buildRecipientsFromVos(String accountId, List<RecipientVO> items) {
        c0<MessageRecipient> realmRecipients = new c0<>();

        if (items == null) {
            return realmRecipients;
        }

        for (RecipientVO item : items) {
            realmRecipients.add(new MessageRecipient(accountId, item, this));
        }

        return realmRecipients;
    }

    public boolean hasEventId() {
        // True only when both the event and its id are set.
        return G() != null && G().b() != null;
    }

    public boolean hasValidId() {
        return IdUtils.isLocalId(b());
    }

    public MessageRecord(MessageItem item) {
        if (this instanceof n_2) {
            ((n_2) this).q0();
        }
        setId(item.id);
        setConversationId(item.conversationId);
        setInternetMessageId(item.internetMessageId);
        setCreatedTime(item.createdDateTime);
        setReceivedTime(item.receivedDateTime);
        setSubject(item.subject);
        if (item.body != null) {
            setBody(new BodyRecord(item.body));
        }
        setBodyPreview(item.bodyPreview);
        setImportance(item.importance);
        setParentFolderId(item.parentFolderId);
        setSender(new MessageRecipient(item.accountId, item.sender, this));
        // Must follow setSender, because the name is read back from the sender just built. When
        // item.sender is null that recipient has no fields, so senderName is null.
        setSenderName(T().c());
        setInferenceClassification(item.inferenceClassification);
        setToRecipients(buildRecipients(item.accountId, item.toRecipients));
        setCcRecipients(buildRecipients(item.accountId, item.ccRecipients));
        setBccRecipients(buildRecipients(item.accountId, item.bccRecipients));
        setRead(item.isRead);
        setDraft(item.isDraft);
        setFlagged(item.isFlagged);
        setAccountId(item.accountId);
        setType(item.type);
        setMeetingMessageType(item.meetingMessageType);
        setAttachments(RealmAttachment.fromItems(item.attachments));
        // Must follow setAttachments. fromItems never returns null, so isEmpty always has a list
        // to check. Inline attachments do not count toward hasAttachments.
        setHasAttachments(!r().isEmpty());
        setInlineAttachments(RealmAttachment.fromItems(item.inlineAttachments));

        // For Gmail accounts, only folder ids containing "INBOX" get a name, and that name is the
        // Inbox name. Other Gmail folders leave parentFolderName null. Other account types use the
        // well-known name of the matching folder, or null when the account has no such folder.
        AccountItem accountItem = AccountManager2.getAccountById(item.accountId);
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
        // The response status is stored only when the event carries one. The event itself is
        // stored either way.
        if (item.event != null) {
            if (item.event.responseStatus != null)
                setResponseStatus(new ResponseStatusModel(item.event.responseStatus));
            setEvent(new EventModel(item.event));
        }
    }

    public MessageRecord(MessageDAO item, String accountId, String parentFolderName) {
        if (this instanceof n_2) {
            ((n_2) this).q0();
        }
        String id = item.getId();

        // ids not starting with "r" are replaced by their draft store id when one exists
        if (!TextUtils.isEmpty(id) && !item.getId().startsWith("r")) {
            // An empty draft store id keeps the id from the item.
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
        setSender(new MessageRecipient(accountId, item.getSender(), this));
        setSenderName(T().c());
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
        // Without a DTO, both attachment lists stay null and hasAttachments stays false. Here
        // hasAttachments is taken from the DTO rather than derived from the list contents.
        AttachmentDTO attachmentDTO = item.getAttachments();
        if (attachmentDTO != null) {
            setAttachments(attachmentDTO.attachments);
            setInlineAttachments(attachmentDTO.inlineAttachments);
            setHasAttachments(attachmentDTO.hasAttachments);
        }
        // The event's calendar id is passed through, so the stored event keeps it together with
        // the account id.
        if (item.isEvent()) {
            if (item.getEvent().responseStatus != null)
                setResponseStatus(new ResponseStatusModel(item.getEvent().responseStatus));
            String calendarId = item.getEvent().getCalendarId();
            setEvent(new EventModel(item.getEvent(), accountId, calendarId));
        }
    }

    /**
     * Copies by reference: body, sender, recipient lists, attachment lists, response status and
     * event are the same objects as in the source record. senderName is derived again from the
     * copied sender, not copied from the source.
     */
    public MessageRecord(MessageRecord record) {
        if (this instanceof n_2) {
            ((n_2) this).q0();
        }
        setId(record.b());
        setConversationId(record.h0());
        setInternetMessageId(record.C0());
        setCreatedTime(record.I0());
        setReceivedTime(record.b1());
        setSubject(record.h());
        setBody(record.w());
        setBodyPreview(record.m());
        setImportance(record.o());
        setParentFolderId(record.I());
        setSender(record.T());
        // Must follow setSender, as in the other constructors.
        setSenderName(T().c());
        setInferenceClassification(record.d1());
        setToRecipients(record.W());
        setCcRecipients(record.i0());
        setBccRecipients(record.C());
        setRead(record.M());
        setDraft(record.x());
        setFlagged(record.p0());
        setAccountId(record.a());
        setType(record.d());
        setMeetingMessageType(record.E0());
        setParentFolderName(record.z0());
        setReplyToRecipients(record.s());
        setHasAttachments(record.n());
        setAttachments(record.r());
        setInlineAttachments(record.y());
        setResponseStatus(record.v());
        setEvent(record.G());
    }

    @Override
    public String C0() {
        return internetMessageId;
    }

    @Override
    public String a() {
        return accountId;
    }

    @Override
    public EventModel G() {
        return event;
    }

    @Override
    public c0 C() {
        return bccRecipients;
    }

    @Override
    public ResponseStatusModel v() {
        return responseStatus;
    }

    @Override
    public BodyRecord w() {
        return body;
    }

    @Override
    public String E0() {
        return meetingMessageType;
    }

    @Override
    public String b() {
        return id;
    }

    @Override
    public int b1() {
        return receivedTime;
    }

    @Override
    public String h0() {
        return conversationId;
    }

    @Override
    public boolean M() {
        return isRead;
    }

    @Override
    public String d1() {
        return inferenceClassification;
    }

    @Override
    public boolean x() {
        return isDraft;
    }

    @Override
    public String m() {
        return bodyPreview;
    }

    @Override
    public boolean p0() {
        return isFlagged;
    }

    @Override
    public c0 i0() {
        return ccRecipients;
    }

    @Override
    public c0 r() {
        return attachments;
    }

    @Override
    public boolean n() {
        return hasAttachments;
    }

    @Override
    public c0 W() {
        return toRecipients;
    }

    @Override
    public String S0() {
        return senderName;
    }

    @Override
    public int I0() {
        return createdTime;
    }

    @Override
    public c0 y() {
        return inlineAttachments;
    }

    @Override
    public c0 s() {
        return replyToRecipients;
    }

    @Override
    public String z0() {
        return parentFolderName;
    }

    @Override
    public String I() {
        return parentFolderId;
    }

    @Override
    public String o() {
        return importance;
    }

    @Override
    public String h() {
        return subject;
    }

    @Override
    public String d() {
        return type;
    }

    @Override
    public MessageRecipient T() {
        return sender;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAttachments(c0 attachments) {
        this.attachments = attachments;
    }

    public void setBccRecipients(c0 realmRecipients) {
        this.bccRecipients = realmRecipients;
    }

    public void setBody(BodyRecord body) {
        this.body = body;
    }

    public void setBodyPreview(String bodyPreview) {
        this.bodyPreview = bodyPreview;
    }

    public void setCcRecipients(c0 realmRecipients) {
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

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public void setParentFolderName(String parentFolderName) {
        this.parentFolderName = parentFolderName;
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

    public void setInlineAttachments(c0 inlineAttachments) {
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

    public void setReplyToRecipients(c0 replyToRecipients) {
        this.replyToRecipients = replyToRecipients;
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

    public void setToRecipients(c0 toRecipients) {
        this.toRecipients = toRecipients;
    }

    public void setType(String type) {
        this.type = type;
    }
}
