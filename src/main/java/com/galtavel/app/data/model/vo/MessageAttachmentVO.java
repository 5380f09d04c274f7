/*
 * Converts stored or in-memory attachments into the JSON form sent with a composed message. Both
 * from overloads return a new ArrayList, empty for null input. Each drops any attachment whose id
 * is local and whose content bytes are empty. id, contentType and size are transient, so they stay
 * on the object but Gson leaves them out.
 */
package com.galtavel.app.data.model.vo;

import android.text.TextUtils;

import com.galtavel.app.data.model.item.AttachmentItem;

import app.data.IdUtils;
import app.data.realm.RealmAttachment;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class MessageAttachmentVO {
    public transient String id;
    public transient String contentType;
    public transient long size;
    @SerializedName("@odata.type")
    public String dataType;
    @SerializedName("Name")
    public String name;
    @SerializedName("IsInline")
    public boolean isInline;
    @SerializedName("ContentId")
    public String contentId;
    @SerializedName("ContentBytes")
    public String contentBytes;

    public MessageAttachmentVO(RealmAttachment attachment) {
        id = attachment.getAttachmentId();
        dataType = attachment.getType();
        name = attachment.getName();
        contentBytes = attachment.getContentBytes();
        isInline = attachment.isInline();
        contentId = attachment.getContentId();
        contentType = attachment.getContentType();
    }

    public static List<MessageAttachmentVO> from(RealmList<RealmAttachment> list) {
        List<MessageAttachmentVO> result = new ArrayList<>();
        // Null gives an empty list, never null, so callers may add to the result.
        if (list==null) {
            return result;
        }
        for (RealmAttachment attachment : list) {
            // An attachment with a non-local id is kept even without bytes, and an attachment with
            // bytes is always kept.
            if (TextUtils.isEmpty(attachment.getContentBytes()) && IdUtils.isLocalId(attachment.getAttachmentId())) {
                // skip local attachments that have no content bytes
                continue;
            }
            result.add(new MessageAttachmentVO(attachment));
        }
        return result;
    }

    public static List<MessageAttachmentVO> from(List<AttachmentItem> list) {
        List<MessageAttachmentVO> result = new ArrayList<>();
        // Null gives an empty, growable list here too.
        if (list==null) {
            return result;
        }
        for (AttachmentItem each : list) {
            if (TextUtils.isEmpty(each.contentBytes) && IdUtils.isLocalId(each.id)) {
                // skip local attachments that have no content bytes
                continue;
            }
            result.add(new MessageAttachmentVO(each));
        }
        return result;
    }

    /**
     * Copies the same fields as the RealmAttachment constructor, taken from plain item fields.
     */
    public MessageAttachmentVO(AttachmentItem item) {
        id = item.id;
        dataType = item.dataType;
        name = item.name;
        contentBytes = item.contentBytes;
        isInline = item.isInline;
        contentId = item.contentId;
        contentType = item.contentType;
    }
}
