/*
 * Represents one mail attachment, built from an API value object, a Realm record or a Parcel.
 * Content bytes pass through GmailHelper.toStandardBase64 when built from a VO or Realm record and
 * on update. It is Parcelable so it can travel between Android components, and it sorts by
 * received date, newest first. messageId, accountId and receivedDate are transient and are not
 * written to the parcel, so they are lost across a parcel round trip.
 */
package com.galtavel.app.data.model.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtavel.app.data.model.constant.OutlookField;
import com.galtavel.app.data.model.vo.AttachmentItemVO;

import app.data.realm.RealmAttachment;
import app.api.auth.BaseItem;
import app.format.GmailHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentItem extends BaseItem implements BaseFile, Parcelable, Comparable<AttachmentItem> {

    public static final Creator<AttachmentItem> CREATOR = new Creator<AttachmentItem>() {
        @Override
        public AttachmentItem createFromParcel(Parcel in) {
            return new AttachmentItem(in);
        }

        @Override
        public AttachmentItem[] newArray(int size) {
            return new AttachmentItem[size];
        }
    };
    public String dataType;
    public String id;
    public String name;
    public String contentType;
    public long size;
    public boolean isInline;
    public String contentId;
    public String contentBytes;
    public transient int receivedDate;

    public File downloadedFile;

    public transient String messageId;
    public transient String accountId;
    public boolean isDownloading;
    public String sender;

    public AttachmentItem(AttachmentItemVO vo) {
        this.dataType = vo.dataType;
        this.id = vo.id;
        this.name = vo.name;
        this.contentType = vo.contentType;
        this.size = vo.size;
        this.isInline = vo.isInline;
        this.contentId = vo.contentId;
        this.contentBytes = GmailHelper.toStandardBase64(vo.contentBytes);
    }

    public AttachmentItem(RealmAttachment rAtt) {
        this.dataType = rAtt.getType();
        this.id = rAtt.getAttachmentId();
        this.name = rAtt.getName();
        this.contentType = rAtt.getContentType();
        this.size = rAtt.getSize();
        this.isInline = rAtt.isInline();
        this.contentId = rAtt.getContentId();
        this.contentBytes = GmailHelper.toStandardBase64(rAtt.getContentBytes());
    }

    /**
     * Adds the context fields the Realm constructor leaves unset; receivedDate here is what
     * compareTo orders by.
     */
    public AttachmentItem(RealmAttachment rAtt, String messageId, String accountId, int receivedDate) {
        this(rAtt);
        this.receivedDate = receivedDate;
        this.messageId = messageId;
        this.accountId = accountId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side without
     * the other misaligns every later field. Booleans travel as a byte, with nonzero meaning true.
     */
    public AttachmentItem(Parcel in) {
        dataType = in.readString();
        id = in.readString();
        name = in.readString();
        contentType = in.readString();
        size = in.readLong();
        isInline = in.readByte() != 0;
        contentId = in.readString();
        contentBytes = in.readString();
        isDownloading = in.readByte() != 0;
        downloadedFile = (File) in.readSerializable();
        sender = in.readString();
    }

    /**
     * A null list gives an empty list.
     */
    public static List<AttachmentItem> from(List<RealmAttachment> attachments) {
        List<AttachmentItem> attachmentItems = new ArrayList<>();
        if (attachments == null) return attachmentItems;

        for (RealmAttachment attachment : attachments) {
            attachmentItems.add(new AttachmentItem(attachment));
        }

        return attachmentItems;
    }

    public static List<AttachmentItem> fromVO(List<AttachmentItemVO> dtos) {
        List<AttachmentItem> listItems = new ArrayList<>();
        if (dtos == null) return listItems;

        for (AttachmentItemVO dto : dtos) {
            listItems.add(new AttachmentItem(dto));
        }

        return listItems;
    }

    @Override
    public String getContentBytes() {
        return contentBytes;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    public boolean isItemAttachment() {
        // A missing content type counts as an item attachment, as does the TYPE_ITEM value.
        return contentType == null || OutlookField.Attachment.TYPE_ITEM.equals(contentType);

    }

    @Override
    public String getName() {
        return name;
    }

    public String getAsBase64() {
        // Builds a data URI with a fixed image/png media type, whatever contentType holds.
        return "data:image/png;base64," + contentBytes;
    }

    public boolean isImage() {
        // Any content type starting with "image" counts, for example image/jpeg.
        return contentType != null && contentType.startsWith("image");
    }



    public AttachmentItem update(AttachmentItemVO vo) {
        // An existing contentId is kept; the VO's is taken only when this one is null.
        // contentBytes is always replaced with the normalized VO bytes.
        this.contentId = this.contentId == null && vo != null ? vo.contentId : this.contentId;
        this.contentBytes = GmailHelper.toStandardBase64(vo.contentBytes);
        return this;
    }

    @Override
    public File getDownloadedFile() {
        return downloadedFile;
    }

    @Override
    public void setDownloadedFile(File file) {
        this.downloadedFile = file;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dataType);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(contentType);
        dest.writeLong(size);
        dest.writeByte((byte) (isInline ? 1 : 0));
        dest.writeString(contentId);
        dest.writeString(contentBytes);
        dest.writeByte((byte) (isDownloading ? 1 : 0));
        // The File is written with Java serialization and read back with readSerializable.
        dest.writeSerializable(downloadedFile);
        dest.writeString(sender);
    }

    @Override
    public int compareTo(AttachmentItem another) {
        // The arguments are swapped to sort newest first. With this date 100 and another 200,
        // compare(200, 100) returns 1, so this item sorts after the newer one.
        return Integer.compare(another.receivedDate, receivedDate);
    }
}
