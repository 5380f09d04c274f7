/*
 * Builds the JSON body for sending or saving a composed message from a MessageItem. from copies
 * subject, body, importance, sender and the three recipient lists, then builds the attachment list
 * from filterAttachment followed by the inline attachments; create wraps that message and tags it
 * with the item's id as a single-value extended property. The token and compose action only change
 * which regular attachments survive, and the one-argument overloads pass null for both. The
 * transient fields id, from and threadId stay on the object for local use, but Gson leaves them
 * out of the JSON.
 */
package com.galtavel.app.data.model.vo;

import com.galtavel.app.data.model.constant.AccountType;
import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.AttachmentItem;
import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.app.data.model.item.TokenItem;

import app.data.IdUtils;
import app.data.model.sync.DraftRecord;
import app.data.realm.RealmAttachment;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;

import java.util.Arrays;
import java.util.List;

public class ComposingBodyVO {
    @SerializedName("Message")
    public Message message;

    public ComposingBodyVO(Message message) {
        this.message = message;
    }

    /**
     * With no token or action, only attachments with local ids are kept.
     */
    public static ComposingBodyVO create(MessageItem item) {
        return create(null, item, null);
    }

    /**
     * Keeps an attachment when its id is local. When forwarding from a GMAIL-type account it keeps
     * every attachment, and a null token keeps only local ones. Example: forwarding two
     * attachments, one local and one not, keeps both for GMAIL and only the local one otherwise.
     */
    public static RealmList<RealmAttachment> filterAttachment(TokenItem token, MessageItem item, DraftRecord.ComposeAction action) {
        RealmList<RealmAttachment> list = new RealmList<>();
        if (item.attachments==null || item.attachments.isEmpty()) {
            return list;
        }
        for (AttachmentItem each : item.attachments) {
            boolean isLocalId = IdUtils.isLocalId(each.id);
            boolean isGmailAttachment = false;
            if (action == DraftRecord.ComposeAction.FORWARD) {
                if (token!=null && token.getAccountType() == AccountType.GMAIL) {
                    isGmailAttachment = true;
                }
            }
            if (isLocalId || isGmailAttachment) {
                list.add(new RealmAttachment(each));
            }
        }
        return list;
    }

    public static Message from(MessageItem item) {
        return from(null, item, null);
    }

    public static ComposingBodyVO create(TokenItem token, MessageItem item, DraftRecord.ComposeAction action) {
        Message message = from(token, item, action);
        // dinh danh message
        message.singleValueExtendedProperties = Arrays.asList(new SingleValueExtendedPropertyItemVO(
                OutlookField.SingleExtendedProperty.AMOS_ID, item.id));
        return new ComposingBodyVO(message);
    }

    public static Message from(TokenItem token, MessageItem item, DraftRecord.ComposeAction action) {
        Message message = new Message();
        message.subject = item.subject;
        {   // Body
            MessageItem.Body body = item.body;
            if (body != null) {
                message.body = new MessageBodyVO(body.contentType, body.content);
            }
        }

        message.threadId = item.conversationId;
        message.importance = item.importance;
        {   // sender
            RecipientItem sender = item.sender;
            if (sender != null) {
                message.from = new RecipientVO(sender.name, sender.address);
            }
        }
        {   // toRecipients
            message.to = RecipientVO.from(item.toRecipients);
        }
        {   // ccRecipients
            message.cc = RecipientVO.from(item.ccRecipients);
        }
        {   // bccRecipients
            message.bcc = RecipientVO.from(item.bccRecipients);
        }
        {   // attachments
            // The filtered result comes back as an ArrayList, so the addAll below can append
            // inline attachments after the regular ones.
            message.attachments = MessageAttachmentVO.from(filterAttachment(token, item, action));
            // inlineAttachments
            List<MessageAttachmentVO> attachments = MessageAttachmentVO.from(item.inlineAttachments);
            // Inline attachments skip the token and action check; only the local-id-without-bytes
            // rule inside MessageAttachmentVO.from applies to them.
            message.attachments.addAll(attachments);
        }


        return message;
        
    }

    public static class Message {
        public transient String id;
        @SerializedName("Subject")
        public String subject;
        @SerializedName("Body")
        public MessageBodyVO body;
        @SerializedName("Importance")
        public String importance;
        public transient RecipientVO from;
        @SerializedName("ToRecipients")
        public List<RecipientVO> to;
        @SerializedName("CcRecipients")
        public List<RecipientVO> cc;
        @SerializedName("BccRecipients")
        public List<RecipientVO> bcc;
        public transient String threadId;
        @SerializedName("SingleValueExtendedProperties")
        public List<SingleValueExtendedPropertyItemVO> singleValueExtendedProperties;
        @SerializedName("Attachments")
        public List<MessageAttachmentVO> attachments;
    }
}
