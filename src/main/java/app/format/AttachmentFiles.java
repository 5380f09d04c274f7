/*
 * Resolves where attachment files live: a user-set or public download folder, per-key folders
 * under the app's private files directory, and per-call temp folders in the external cache. Every
 * path built from a file name goes through resolveInFolder, which rejects names whose canonical
 * path falls outside the chosen folder.
 */
package app.format;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.prefs.PreferenceStore;

import java.io.File;
import java.io.IOException;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class AttachmentFiles {

    public static final File defaultDownloadDir;
    static {
        defaultDownloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }
    public static File getDownloadFolder() {
        // An empty or missing preference selects the public Downloads directory, and the folder is
        // created on first use.
        String getString = PreferenceStore.getString("settings_download_folder_path", "");
        File file = TextUtils.isEmpty(getString) ? defaultDownloadDir : new File(getString);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
    public static File getDownloadedFile(Context context, String str, String str2) {
        return getFileInFolder(context, str, str2, "Downloaded");
    }
    public static File getDownloadsDir(Context context) {
        return new File(context.getFilesDir(), "Downloaded");
    }
    public static File getComposeFile(Context context, String str, String str2) {
        return getFileInFolder(context, str, str2, "Compose");
    }
    // Files are grouped in a folder named after the MD5 hex of the key.
    public static File getFileInFolder(Context context, String str, String str2, String str3) {
        File downloadsDir = new File(context.getFilesDir(), str3);
        downloadsDir = new File(downloadsDir, new String(Hex.encodeHex(DigestUtils.md5(str))));
        downloadsDir.mkdirs();
        return resolveInFolder(downloadsDir, str2);
    }

    public static File getDownloadFile(String fileName) {
        return resolveInFolder(getDownloadFolder(), fileName);
    }
    public static File getTempFile(Context context, String fileName) {
        File externalCacheDir = context.getExternalCacheDir();
        File tempFolder = new File(externalCacheDir, "Temp");
        // The folder name comes from the current millisecond, so two calls in the same millisecond
        // share a folder.
        tempFolder = new File(tempFolder, new String(Hex.encodeHex(DigestUtils.md5(String.valueOf(System.currentTimeMillis())))));
        tempFolder.mkdirs();
        return resolveInFolder(tempFolder, fileName);
    }

    private static File resolveInFolder(File folder, String fileName) {
        File file = new File(folder, fileName);
        try {
            String base = folder.getCanonicalPath();
            // The trailing separator stops a sibling such as folder "ab" from passing as a child
            // of "a".
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            // A name like "../x" resolves above the folder and is rejected with
            // IllegalArgumentException, as is any name whose canonical path cannot be computed.
            if (!file.getCanonicalPath().startsWith(base)) {
                throw new IllegalArgumentException("File name leaves its folder: " + fileName);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot resolve file name: " + fileName, e);
        }
        return file;
    }
}
