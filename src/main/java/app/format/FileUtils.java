/*
 * Static file and media helpers grouped in one class. Streams and files are copied through a
 * 1024-byte buffer, and Base64 content is decoded and written to files, which is how attachments
 * with inline content become local files. Bitmaps are decoded in two passes: first the bounds
 * only, then with a power-of-two sample size, so thumbnails come from files, URIs or Base64
 * strings without loading full-size pixels. Other helpers build pick and open intents, map MIME
 * types to icons, read EXIF rotation, total directory sizes, query the app's storage through
 * reflection, compute SHA-1 hashes and format byte counts.
 */
package app.format;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import android.content.pm.IPackageStatsObserver;

import com.galtavel.app.data.model.item.AttachmentItem;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.app.util.UriUtils;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.onegravity.rteditor.utils.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import org.apache.commons.codec.digest.DigestUtils;

import rx.functions.Action1;

public class FileUtils {

    /**
     * copy input stream to output stream fully
     *
     * @param is input stream
     * @param os output stream
     * @throws IOException
     */
    public static void copyAllBytes(InputStream is, OutputStream os) throws IOException {
        final int bufferSize = 1024;
        byte[] bytes = new byte[bufferSize];
        int count;
        // Neither stream is closed here; the caller owns both. With a non-empty buffer a blocking
        // read returns at least one byte or -1, so this stops at end of stream.
        while ((count = is.read(bytes)) > 0) {
            os.write(bytes, 0, count);
        }
    }

    /**
     * copy from input stream to output stream
     *
     * @param is input stream
     * @param os output stream
     * @throws IOException
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        final int bufferSize = 1024;
        byte[] bytes = new byte[bufferSize];
        // Runs until read reports end of stream with -1.
        while (true) {
            int count = is.read(bytes, 0, bufferSize);
            if (count == -1)
                break;
            os.write(bytes, 0, count);
        }
    }

    /**
     * copy source file to target
     *
     * @param source file input
     * @param dest   file output
     */
    public static boolean copyFile(File source, File dest) {
        // Both streams are closed by try-with-resources. The destination is truncated or created
        // first, so a failure partway can leave a partial file while the method returns false.
        try (InputStream is = new FileInputStream(source); OutputStream os = new FileOutputStream(dest)) {
            FileUtils.copyAllBytes(is, os);
            return true;
        } catch (IOException e) {
            Log.e(FileUtils.class.getSimpleName(), e.getMessage(), e);
        }
        return false;
    }
    /**
     * write base64 to file
     *
     * @param content base64
     * @param dest    file output
     */
    public static boolean writeBase64ToFile(String content, File dest) {
        byte[] bytes = decodeBase64(content);
        // Invalid Base64 returns false before any file is opened, so the destination is left
        // untouched.
        if (bytes == null)
            return false;
        return writeBytesToFile(bytes, dest);
    }

    /**
     * write bytes to file
     *
     * @param bytes byte array[]
     * @param dest  file
     */
    public static boolean writeBytesToFile(byte[] bytes, File dest) {
        try (OutputStream os = new FileOutputStream(dest)) {
            os.write(bytes);
            return true;
        } catch (IOException e) {
            Log.e(FileUtils.class.getSimpleName(), e.getMessage(), e);
        }
        return false;
    }

    /**
     * decode base64 to byte array
     *
     * @param str base64 input
     * @return byte array[]
     */
    public static byte[] decodeBase64(String str) {
        try {
            // DEFAULT accepts line breaks inside the input; malformed input makes decode throw,
            // and the catch below turns that into a null result.
            return Base64.decode(str, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.e("Decode fromBase64", e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * calculate scale factor from bitmap factory options and size values
     *
     * @param opt
     * @param reqWidth
     * @param reqHeight
     * @return scale factor
     */
    public static int calculateInSampleSize(BitmapFactory.Options opt, int reqWidth, int reqHeight) {
        int height = opt.outHeight;
        int width = opt.outWidth;
        int inSampleSize = 1;

        // Images already within the requested size keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Doubles the factor while the halved image would still be at least the requested
            // size. For a 4000x3000 image and 350x350: halves are 2000x1500, giving factors 2, 4,
            // then 8, and it stops when 250 falls below 350; 8 decodes to 500x375, still at least
            // 350 on each side.
            while (halfHeight / inSampleSize >= reqHeight
                    && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Opens the system content chooser for one or more openable files, or only images and videos
     * when pickType is 201. The result comes back to the activity under requestCode.
     */
    public static void openFilePicker(BaseActivity activity, int requestCode, int pickType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // pick type 201 limits the choice to images and videos
        if (pickType != 201) {
            intent.setType("*/*");
        } else {
            intent.setType("image/* video/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        // Multiple selection is requested for both pick types.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.choose_file_from)),
                    requestCode);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app can handle the picking intent.
            activity.showMessage("Please install a File Manager");
        }
    }

    /**
     * return bitmap thumbnail from base64 data {@link Bitmap}
     *
     * @param value base64 data
     * @return bitmap imaged
     */
    public static Bitmap decodeBase64Thumbnail(String value) {
        // An empty or null string returns null without decoding.
        if (TextUtils.isEmpty(value))
            return null;
        // If the Base64 is malformed, decodeBase64 returns null and the sampled decoder passes
        // that null through.
        return decodeByteArraySampled(decodeBase64(value), 350, 350);
    }

    /**
     * return bitmap thumbnail from file
     *
     * @param file image file
     * @return bitmap thumbnail
     */
    public static Bitmap decodeFileThumbnail(File file) {
        return decodeFileSampled(file.getAbsolutePath(), 350, 350);
    }

    /**
     * return bitmap thumbnail from content uri
     *
     * @param contentResolver content resolver
     * @param uri             content uri
     * @return bitmap thumbnail
     */
    public static Bitmap decodeUriThumbnail(ContentResolver contentResolver, Uri uri) {
        try {
            // A URI that cannot be opened yields null instead of an exception.
            return decodeUriSampled(contentResolver, uri, 200, 200);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * scale bitmap from url media
     *
     * @param contentResolver content resolver
     * @param uri             url media
     * @param reqWidth        width
     * @param reqHeight       height
     * @return scaled bitmap
     */
    public static Bitmap decodeUriSampled(ContentResolver contentResolver, Uri uri, int reqWidth, int reqHeight) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        InputStream boundsStream = contentResolver.openInputStream(uri);
        try {
            BitmapFactory.decodeStream(boundsStream, new Rect(), options);
        } finally {
            IOUtils.closeQuietly(boundsStream);
        }
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The first stream was read and closed for the bounds pass, so a fresh stream is opened
        // for the real decode.
        InputStream decodeStream = contentResolver.openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(decodeStream, new Rect(), options);
        } finally {
            IOUtils.closeQuietly(decodeStream);
        }
    }

    /**
     * scale bitmap from path
     *
     * @param path      url media
     * @param reqWidth  width
     * @param reqHeight height
     * @return scaled bitmap
     */
    public static Bitmap decodeFileSampled(String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Same two-pass scheme as decodeUriSampled, but both passes read directly from the path.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = FileUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * scale bitmap thumbnail from byte array data
     *
     * @param bytes     byte array data
     * @param reqWidth  width
     * @param reqHeight height
     * @return scaled bitmap
     */
    public static Bitmap decodeByteArraySampled(byte[] bytes, int reqWidth, int reqHeight) {
        // Guards against the null that decodeBase64 returns for invalid input.
        if (bytes == null)
            return null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = FileUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * delete the contents of a directory recursively
     *
     * @param f folder
     */
    public static void deleteRecursively(File f) {
        if (f == null)
            return;
        // A null list means f is not a directory or could not be read; in that case nothing is
        // deleted.
        File[] files = f.listFiles();
        if (files == null)
            return;
        if (files.length == 0)
            return;
        // Only the contents are removed and f itself stays. Results of delete are ignored, so
        // undeletable entries remain without notice.
        for (File file : files) {
            if (file.isFile())
                file.delete();
            else {
                // Each subdirectory is emptied first, because File.delete only removes empty
                // directories.
                deleteRecursively(file);
                file.delete();
            }
        }
    }

    /**
     * get file size in single file or sum of list file in a folder
     *
     * @param file
     * @return value
     */
    public static long computeTotalSize(File file) {
        if (file == null)
            return 0;
        // A plain file contributes its own length, and directories are summed recursively.
        if (file.isFile())
            return file.length();
        File[] files = file.listFiles();
        // Unreadable or missing directories count as zero bytes.
        if (files == null)
            return 0;
        long total = 0;
        for (File child : files) {
            total += computeTotalSize(child);
        }
        return total;
    }

    /**
     * Builds a chooser for viewing the file. The MIME type is taken from the file's extension when
     * it is known, and mimeType is used otherwise.
     */
    public static Intent createOpenFileIntent(Context context, File attachmentFile, String mimeType) {
        Uri uri = UriUtils.getUriForFile(context, attachmentFile);
        String fileMimeType = getMimeType(attachmentFile, mimeType);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, fileMimeType);
        final String title = context.getString(R.string.open_file_with);
        // These flags let the chosen viewer app access the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, title);
        return chooser;
    }

    /**
     * The MIME string must not be null, because a switch on a null String throws. Word, Excel,
     * PowerPoint, JPEG and PNG types get their own drawables, and any other type gets the fallback
     * drawable.
     */
    public static int getFileIconResId(String mime) {
        int miniIcon;
        switch (mime) {
            case "application/msword":
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                miniIcon = R.drawable.icon_doc_courier_new;
                break;
            case "application/vnd.ms-excel":
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                miniIcon = R.drawable.icon_xls_courier_new;
                break;
            case "application/vnd.ms-powerpoint":
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                miniIcon = R.drawable.icon_ppt_courier_new;
                break;
            case "image/jpg":
            case "image/jpeg":
            case "image/png":
                miniIcon = R.drawable.icon_photo_courier_new;
                break;
            default:
                miniIcon = R.drawable.btn_bg_blue_border_blue;
                break;
        }
        return miniIcon;
    }

    /**
     * Smaller variant of the icon mapping; here only image/jpeg and image/png map to the image
     * icon, and anything unmatched gets the generic file icon.
     */
    public static int getSmallFileIconResId(String mime) {
        int miniIcon;
        switch (mime) {
            case "application/msword":
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                miniIcon = R.drawable.icon_file_docx;
                break;
            case "application/vnd.ms-excel":
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                miniIcon = R.drawable.icon_file_xlsx;
                break;
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
            case "application/vnd.ms-powerpoint":
                miniIcon = R.drawable.icon_file_pptx;
                break;
            case "image/jpeg":
            case "image/png":
                miniIcon = R.drawable.icon_file_jpg;
                break;
            default:
                miniIcon = R.drawable.icon_file_other;
                break;
        }
        return miniIcon;
    }

    /**
     * Starts the chooser from createOpenFileIntent directly on the given context.
     */
    public static void openFile(Context context, File file, String mimeType) {
        Intent intent = createOpenFileIntent(context, file, mimeType);
        context.startActivity(intent);
    }

    /**
     * Uses the text after the last dot in the absolute path, for example "docx" from
     * "/files/report.docx", and asks the platform MIME map for it.
     */
    public static String getMimeType(File file, String defMimeType) {
        String path = file.getAbsolutePath();
        String def = defMimeType;
        int loc = path.lastIndexOf(".");
        // No dot, or a dot as the final character, means there is no extension to look up.
        if (loc <= -1 || loc == path.length() - 1)
            return def;
        loc = loc + 1;
        path = path.substring(loc);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String result = mime.getMimeTypeFromExtension(path);
        // Unknown extensions fall back to the caller's default, which may itself be null.
        if (TextUtils.isEmpty(result))
            return def;
        return result;
    }

    public static int getImageRotation(Context context, Uri mediaUri) {
        int rotation = 0;
        // A null URI means no rotation.
        if (mediaUri == null) {
            return rotation;
        }
        String path = UriUtils.getPathFromUri(context, mediaUri);
        // If the URI cannot be resolved to a path, getExifRotation receives an empty or null path
        // and returns 0.
        return getExifRotation(path);
    }


    public static int getExifRotation(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return 0;
        }

        try {
            ExifInterface exif = new ExifInterface(imgPath);
            // We only recognize a subset of orientation tag values.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                // Only the three pure rotation tags map to degrees; normal, flipped, transposed or
                // missing tags give 0.
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }

        } catch (IOException e) {
            // An unreadable file is logged and treated as unrotated.
            Log.e("GetOrientation", "" + e);
        }

        return 0;
    }

    public static void queryAppSize(Context context, final Action1<Long> callback) {
        try {
            PackageManager pm = context.getPackageManager();

            // getPackageSizeInfo is looked up by name at runtime and invoked reflectively with a
            // stats observer.
            Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(pm, context.getPackageName(), new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                    Log.e("Storage", succeeded + "" + " " + pStats);
                    // Adds internal code, data and cache sizes, then their external counterparts,
                    // media and OBB sizes, into one byte total for the callback.
                    long size = pStats.codeSize + pStats.dataSize + pStats.cacheSize;
                    size += pStats.externalCodeSize + pStats.externalDataSize + pStats.externalCacheSize;
                    size += pStats.externalMediaSize + pStats.externalObbSize;
                    callback.call(size);
                }
            });
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.e(FileUtils.class.getSimpleName(), e.getMessage(), e);
            // When the reflective call cannot be made, the callback still fires once, with 0.
            callback.call(0l);
        }
    }

    public static String computeSha1(File file) {
        MessageDigest sha1Digest = org.apache.commons.codec.digest.DigestUtils.getSha1Digest();
        // The DigestInputStream feeds every byte it reads into the digest, so draining the stream
        // is enough to hash the whole file.
        try (DigestInputStream input = new DigestInputStream(new FileInputStream(file), sha1Digest)) {
            byte[] buffer = new byte[32 * 1024];
            while (input.read(buffer) != -1) { /* do nothing */ }
            byte[] digest = sha1Digest.digest();
            // Signum 1 treats the digest bytes as an unsigned number, and %040x pads to the full
            // 40 hex digits so leading zero bytes are kept.
            return String.format("%040x", new BigInteger(1, digest));
        } catch (IOException e) {
            Log.e(FileUtils.class.getSimpleName(), e.getMessage(), e);
            return null;
        }
    }

    public static String formatFileSize(long size) {
        // Zero is shown as "0KB" rather than "0B".
        if (size == 0L) {
            return "0KB";
        }
        // Sizes under 1024 are shown in bytes, for example "512B".
        if (size < 1024) {
            return size + "B";
        }
        double value = size;
        double unitSize = 1024;
        // index of the largest 1024-based unit that fits
        int exp = (int) (Math.log(value) / Math.log(unitSize));
        // exp is at least 1 here because size is at least 1024, so exp - 1 indexes K upward.
        char unit = "KMGTPE".charAt(exp - 1);
        // For example, 5,000,000 bytes gives exp 2 and the unit M, and 5,000,000 / 1024² ≈ 4.77
        // prints as "4.8MB". The decimal separator follows the default locale.
        return String.format("%.1f%cB", value / Math.pow(unitSize, exp), unit);
    }

    /**
     * Copies an already downloaded attachment to the file location that AttachmentFiles gives for
     * its id and name. It does nothing when the attachment has no downloaded file, and the copy's
     * result is ignored.
     */
    public static void cacheAttachment(Context context, AttachmentItem attachment) {
        if (attachment.downloadedFile == null)
            return;

        File internalFile = AttachmentFiles.getDownloadedFile(context, attachment.id, attachment.name);
        copyFile(attachment.downloadedFile, internalFile);
    }

    /**
     * Stores the resolved file back on the attachment, which may be null, so later calls see the
     * same result.
     */
    public static File ensureDownloaded(AttachmentItem attachment, File destFile) {
        File file = resolveAttachmentFile(attachment.downloadedFile, destFile, attachment.name, attachment.contentBytes);
        attachment.downloadedFile = file;
        return file;
    }

    /**
     * An existing source file is returned as is. Otherwise the Base64 content, if any, is written
     * to the target, which defaults to AttachmentFiles' download file for the name.
     */
    public static File resolveAttachmentFile(File from, File to, String name, String base64) {
        if (from != null && from.exists())
            return from;
        if (base64 == null)
            return null;

        if (to == null) {
            to = AttachmentFiles.getDownloadFile(name);
        }

        // A failed decode or write yields null instead of a file that may be partial.
        return FileUtils.writeBase64ToFile(base64, to) ? to : null;
    }
}
