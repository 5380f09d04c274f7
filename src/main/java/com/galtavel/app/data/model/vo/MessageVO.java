/*
 * Holds one mail message that Gson fills from a JSON payload with PascalCase keys, and exposes it
 * through the MessageDAO interface. Most getters hand back fields unchanged. getAttachments,
 * isFlagged, isRead and the two time getters convert raw wire values into app types. The lowercase
 * "id" and "reason" fields carry change-notification data. isChangeItem may write changedType, so
 * read changedType after calling it.
 */
package com.galtavel.app.data.model.vo;

import android.text.TextUtils;

import com.galtavel.app.data.model.item.AccountItem;
import com.galtavel.app.data.model.item.FolderItem;
import com.galtavel.app.data.model.vo.inteface.MessageDAO;

import app.data.realm.RealmAttachment;
import app.format.DateTimeUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageVO implements MessageDAO {

    @SerializedName("BccRecipients")
    public List<RecipientVO> bccRecipients;
    @SerializedName("BodyPreview")
    public String bodyPreview;
    @SerializedName("CcRecipients")
    public List<RecipientVO> ccRecipients;
    @SerializedName("ConversationId")
    public String conversationId;
    @SerializedName("CreatedDateTime")
    public String createdDateTime;
    @SerializedName("Sender")
    public RecipientVO sender;
    @SerializedName("SentDateTime")
    public String sentDateTime;
    @SerializedName("Id")
    public String id;
    @SerializedName("Subject")
    public String subject;
    @SerializedName("ToRecipients")
    public List<RecipientVO> toRecipients;
    @SerializedName("@odata.type")
    public String type;

    @SerializedName("Body")
    public MessageBodyVO body;
    @SerializedName("From")
    public RecipientVO from;
    @SerializedName("ReceivedDateTime")
    public String receivedDateTime;
    @SerializedName("LastModifiedDateTime")
    public String lastModifiedDateTime;
    @SerializedName("ChangeKey")
    public String changeKey;

    @SerializedName("Attachments")
    public List<AttachmentItemVO> attachments;
    @SerializedName("ReplyTo")
    public List<RecipientVO> replyTo;
    /**
     * This wire flag is separate from the hasAttachments value that getAttachments computes from
     * the list itself.
     */
    @SerializedName("HasAttachments")
    public boolean hasAttachments;
    @SerializedName("ParentFolderId")
    public String parentFolderId;
    @SerializedName("Importance")
    public String importance;
    @SerializedName("InternetMessageId")
    public String internetMessageId;
    @SerializedName("IsDraft")
    public boolean isDraft;
    @SerializedName("IsReadReceiptRequested")
    public boolean isReadReceiptRequested;
    @SerializedName("InferenceClassification")
    public String inferenceClassification;
    @SerializedName("MeetingMessageType")
    public String meetingMessageType;
    @SerializedName("WebLink")
    public String webLink;

    @SerializedName("Event")
    public EventVO event;
    /**
     * Kept as raw text rather than a boolean; isRead() accepts only the exact string "true".
     */
    @SerializedName("IsRead")
    public String isRead;

    /**
     * Gson matches keys case-sensitively, so "id" lands here while "Id" goes to the id field.
     */
    @SerializedName("id")
    public String changedId;
    @SerializedName("reason")
    public String changedType;

    @SerializedName("SingleValueExtendedProperties")
    public List<SingleValueExtendedPropertyItemVO> singleValueExtendedProperties;
    @SerializedName("ResponseStatus")
    public StatusVO responseStatus;

    /**
     * Returns null when the payload had no Attachments list. Otherwise it sorts each entry by
     * isInline into one of two RealmAttachment lists.
     */
    @Override
    public AttachmentDTO getAttachments() {
        if (attachments == null) {
            return null;
        }
        AttachmentDTO result = new AttachmentDTO();
        for (AttachmentItemVO vo : attachments) {
            if (vo.isInline) {
                result.inlineAttachments.add(new RealmAttachment(vo));
            } else {
                result.attachments.add(new RealmAttachment(vo));
            }
        }
        // Only non-inline entries count. A message with 2 inline images and no other files gives
        // hasAttachments false.
        result.hasAttachments = !result.attachments.isEmpty();
        return result;
    }

    @Override
    public String getInferenceClassification() {
        return inferenceClassification;
    }

    @Override
    public List<RecipientVO> getBccRecipients() {
        return bccRecipients;
    }

    @Override
    public String getBodyPreview() {
        return bodyPreview;
    }

    @Override
    public List<RecipientVO> getCcRecipients() {
        return ccRecipients;
    }

    // Strips the "Messages('...')" wrapper from a change notification id
    public String getChangedId() {
        // A null or empty id is returned as it is, before any string call could fail on null.
        if (TextUtils.isEmpty(changedId)) {
            return changedId;
        }
        if (changedId.startsWith("Messages('")) {
            // replaceAll removes every "Messages('" and "')" occurrence. For example,
            // "Messages('abc')" becomes "abc".
            return changedId.replaceAll("Messages\\('|'\\)", "");
        }
        return changedId;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public int getCreatedTime() {
        // Converts the ISO 8601 creation time to an int through DateTimeUtils.parseIso8601Gmt.
        return DateTimeUtils.parseIso8601Gmt(createdDateTime);
    }

    @Override
    public EventVO getEvent() {
        return event;
    }

    @Override
    public String getFolderType(FolderItem folder, AccountItem account) {
        // Matches by substring, not equality, so any parentFolderId that contains folder.id
        // counts. Both ids must be non-null.
        String folderId = parentFolderId;
        if (folderId.contains(folder.id)) {
            return folder.wellKnownName;
        }
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getImportant() {
        return importance;
    }

    @Override
    public String getInternetMessageId() {
        return internetMessageId;
    }

    @Override
    public String getMeetingMessageType() {
        return meetingMessageType;
    }

    @Override
    public MessageBodyVO getMessageBody() {
        return body;
    }

    @Override
    public String getParentId(String parentId) {
        return parentFolderId;
    }

    @Override
    public int getReceivedTime() {
        return DateTimeUtils.parseIso8601Gmt(receivedDateTime);
    }

    @Override
    public List<RecipientVO> getReplyTo() {
        return replyTo;
    }

    @Override
    public RecipientVO getSender() {
        return sender;
    }

    /**
     * Both change fields set means a change notification. Otherwise a payload with none of the
     * core message fields is also treated as a change.
     */
    public boolean isChangeItem() {
        if (!TextUtils.isEmpty(changedId) && !TextUtils.isEmpty(changedType)) {
            return true;
        }
        if (isInvalid()) {
            // For example, a payload holding only "Id" and "IsRead":"true" passes isInvalid, and
            // changedType becomes "updateIsRead".
            if (isRead != null) changedType = "updateIsRead";
            else changedType = "invalid";
            return true;
        }
        return false;
    }

    @Override
    public boolean isDraft() {
        return isDraft;
    }

    @Override
    public boolean isEvent() {
        // Requires an event whose id is set; an event object with a null id is not treated as an
        // event.
        return event != null && event.id != null;
    }

    /**
     * Only the first property whose id is the flag id decides the result. A null list, or no
     * matching entry, gives false.
     */
    @Override
    public boolean isFlagged() {
        if (singleValueExtendedProperties == null) {
            return false;
        }
        for (SingleValueExtendedPropertyItemVO item : singleValueExtendedProperties) {
            if (item.isFlagProperty()) {
                return item.isFlag();
            }
        }
        return false;
    }

    /**
     * True only when all seven core fields are null; subject, id and sender are not checked.
     */
    public boolean isInvalid() {
        return createdDateTime == null &&
                body == null &&
                conversationId == null &&
                internetMessageId == null &&
                toRecipients == null &&
                ccRecipients == null &&
                bccRecipients == null;
    }

    @Override
    public boolean isRead() {
        // TextUtils.equals tolerates null, so a missing value or "True" both give false.
        return TextUtils.equals("true", isRead);
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public List<RecipientVO> getToRecipients() {
        return toRecipients;
    }

    @Override
    public String getType() {
        return type;
    }
}
