package com.galtavel.app.util;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.galtavel.app.data.model.item.AttachmentItem;

import java.io.File;

/**
 * Uris of files the app shares, and what a picked or shared Uri points at (name, size, type).
 */
public class UriUtils {

    /**
     * A content Uri other apps may open, served by the app's FileProvider
     * (authority: package name + ".fileprovider", paths in res/xml/file_paths.xml).
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * The file path behind a file Uri, or the media store's path for a content Uri; null when the
     * Uri has none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            // a provider without a data column
        }
        return null;
    }

    /**
     * Name, size and type of what the Uri points at. A web link is handed to the DownloadManager,
     * and the result carries its download id until the file is there. Null when nothing can be read.
     */
    public static ResourceInfo getResourceInfo(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        ResourceInfo info = new ResourceInfo();
        info.uri = uri;
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            info.fileName = uri.getLastPathSegment();
            info.name = info.fileName;
            info.mimeType = mimeTypeOf(info.fileName);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            info.downloadId = manager.enqueue(new DownloadManager.Request(uri));
            return info;
        }
        info.isLocal = true;
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                return null;
            }
            info.fileName = file.getName();
            info.size = file.length();
        } else {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor == null || !cursor.moveToFirst()) {
                    return null;
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                info.fileName = nameIndex < 0 ? uri.getLastPathSegment() : cursor.getString(nameIndex);
                info.size = sizeIndex < 0 ? 0 : cursor.getLong(sizeIndex);
            }
            info.mimeType = context.getContentResolver().getType(uri);
        }
        info.name = info.fileName;
        if (info.mimeType == null) {
            info.mimeType = mimeTypeOf(info.fileName);
        }
        return info;
    }

    static String mimeTypeOf(String fileName) {
        if (fileName == null) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(fileName));
        return TextUtils.isEmpty(extension) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    /**
     * A file to attach: one picked by Uri (possibly still downloading), or one the message already
     * has (with its content bytes and id).
     */
    public static class ResourceInfo implements Parcelable {
        public Uri uri;
        /** The file is on the device (picked or shared), not an attachment already on the server. */
        public boolean isLocal;
        public String localUri;
        public String name;
        public String fileName;
        public String mimeType;
        public long size;
        public String attachmentId;
        public String contentBytes;
        public Bitmap thumbnail;
        public long downloadId = -1;

        public ResourceInfo() {
        }

        protected ResourceInfo(Parcel in) {
            uri = in.readParcelable(Uri.class.getClassLoader());
            isLocal = in.readByte() != 0;
            localUri = in.readString();
            name = in.readString();
            fileName = in.readString();
            mimeType = in.readString();
            size = in.readLong();
            attachmentId = in.readString();
            contentBytes = in.readString();
            thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
            downloadId = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
            dest.writeByte((byte) (isLocal ? 1 : 0));
            dest.writeString(localUri);
            dest.writeString(name);
            dest.writeString(fileName);
            dest.writeString(mimeType);
            dest.writeLong(size);
            dest.writeString(attachmentId);
            dest.writeString(contentBytes);
            dest.writeParcelable(thumbnail, flags);
            dest.writeLong(downloadId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ResourceInfo> CREATOR = new Creator<ResourceInfo>() {
            @Override
            public ResourceInfo createFromParcel(Parcel in) {
                return new ResourceInfo(in);
            }

            @Override
            public ResourceInfo[] newArray(int size) {
                return new ResourceInfo[size];
            }
        };

        public ResourceInfo(AttachmentItem item, Bitmap thumbnail) {
            this.attachmentId = item.id;
            this.name = item.name;
            this.fileName = item.name;
            this.mimeType = item.contentType;
            this.size = item.size;
            this.contentBytes = item.contentBytes;
            this.thumbnail = thumbnail;
        }

        public boolean isImage() {
            return mimeType != null && mimeType.startsWith("image/");
        }

        /**
         * Usable as an attachment: it has a name, and content to send or a download under way.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(fileName) && (uri != null || contentBytes != null);
        }

        @Override
        public String toString() {
            return "ResourceInfo{name=" + name + ", fileName=" + fileName + ", mimeType=" + mimeType + ", size=" + size
                    + ", uri=" + uri + ", localUri=" + localUri + ", attachmentId=" + attachmentId + ", downloadId=" + downloadId + "}";
        }
    }
}
