/*
 * Stores one message attachment as a Realm object: id, type, size, name, MIME type, inline flag,
 * content id and a content string. Constructors fill it from a fetched AttachmentItem or
 * AttachmentItemVO, from a PayloadVO with its headers, from a local resource, or from inline
 * content given directly; fromItems and fromVos map whole lists. The inline-content form, and the
 * resource form when it has no id, mint a new local id through IdUtils. The resource form may put
 * a local URI rather than content into contentBytes.
 */
package app.data.realm;

import android.text.TextUtils;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.item.AttachmentItem;
import com.galtavel.app.data.model.vo.AttachmentItemVO;
import com.galtavel.app.data.model.vo.gmail.PayloadVO;
import com.galtavel.app.util.UriUtils;

import app.data.IdUtils;

import io.realm.RealmList;
import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

import java.util.List;
import java.util.regex.Pattern;

public class RealmAttachment extends RealmObject {
    public String attachmentId;
    public String type;
    /**
     * Stays 0 for the inline-content constructor, which never sets it.
     */
    public long size;
    public String name;
    public String contentType;
    public boolean inline;
    public String contentId;
    /**
     * Holds content text or, from the resource constructor, a local URI; the PayloadVO constructor
     * leaves it null.
     */
    public String contentBytes;

    public RealmAttachment() {
        // binds the Realm context when created as a proxy
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * A null list gives an empty unmanaged list; otherwise one attachment per item, in input
     * order.
     */
    public static RealmList<RealmAttachment> fromItems(List<AttachmentItem> items) {
        RealmList<RealmAttachment> realmAttachments = new RealmList<>();

        if (items == null) {
            return realmAttachments;
        }

        for (AttachmentItem item : items) {
            realmAttachments.add(new RealmAttachment(item));
        }

        return realmAttachments;
    }

    /**
     * Same mapping as fromItems, for AttachmentItemVO lists.
     */
    public static RealmList<RealmAttachment> fromVos(List<AttachmentItemVO> vos) {
        RealmList<RealmAttachment> realmAttachments = new RealmList<>();

        if (vos == null) {
            return realmAttachments;
        }

        for (AttachmentItemVO vo : vos) {
            realmAttachments.add(new RealmAttachment(vo));
        }

        return realmAttachments;
    }

    /**
     * Always inline with a new local id and TYPE_FILE; the content id doubles as the name, and
     * size is never set.
     */
    public RealmAttachment(String contentId, String contentType, String contentBytes) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setAttachmentId(IdUtils.newLocalId());
        setType(OutlookField.Attachment.TYPE_FILE);
        setContentId(contentId);
        setName(contentId);
        setContentType(contentType);
        setInline(true);
        setContentBytes(contentBytes);
    }

    public RealmAttachment(AttachmentItem item) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setAttachmentId(item.id);
        setType(item.dataType);
        setName(item.name);
        setContentType(item.contentType);
        setSize(item.size);
        setInline(item.isInline);
        setContentId(item.contentId);
        setContentBytes(item.contentBytes);
    }

    public RealmAttachment(AttachmentItemVO vo) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setAttachmentId(vo.id);
        setType(vo.dataType);
        setName(vo.name);
        setContentType(vo.contentType);
        setSize(vo.size);
        setInline(vo.isInline);
        setContentId(vo.contentId);
        setContentBytes(vo.contentBytes);
    }

    /**
     * Only ids, name, MIME type and size come from the payload; contentBytes is not filled here,
     * and payloadVO.body must be non-null.
     */
    public RealmAttachment(PayloadVO payloadVO, boolean isInline) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setAttachmentId(payloadVO.body.attachmentId);
        setType(OutlookField.Attachment.TYPE_FILE);
        setName(payloadVO.filename);
        setContentType(payloadVO.mimeType);
        setSize(payloadVO.body.size);
        setInline(isInline);
        // Non-inline parts, and inline parts with an empty or missing Content-ID value, leave
        // contentId null.
        if (isInline) {
            String id = payloadVO.getHeaderValue("Content-ID");
            if (!TextUtils.isEmpty(id)) {
                // Removes every angle bracket, not only the outer pair: "<part1>" becomes "part1".
                // Pattern.quote makes replaceAll match the bracket as literal text.
                id = id.replaceAll(Pattern.quote("<"), "");
                id = id.replaceAll(Pattern.quote(">"), "");
                setContentId(id);
            }
        }
    }

    public RealmAttachment(UriUtils.ResourceInfo resourceInfo) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // A supplied attachmentId is kept as it is, even an empty one; only null gets a new local
        // id.
        setAttachmentId(resourceInfo.attachmentId == null ? IdUtils.newLocalId() : resourceInfo.attachmentId);
        setType(OutlookField.Attachment.TYPE_FILE);
        setName(resourceInfo.name);
        setContentType(resourceInfo.mimeType);
        setSize(resourceInfo.size);
        setInline(false);
        // Prefers the local URI: when localUri is set, contentBytes stores that URI and
        // resourceInfo.contentBytes is ignored.
        setContentBytes(resourceInfo.localUri != null ? resourceInfo.localUri : resourceInfo.contentBytes);
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setInline(boolean inline) {
        this.inline = inline;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }



    public String getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentBytes() {
        return contentBytes;
    }

    public boolean isInline() {
        return inline;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public String getName() {
        return name;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentBytes(String contentBytes) {
        this.contentBytes = contentBytes;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
