/*
 * Shared contract for file-like items: encoded content, content type, name and a local downloaded
 * file.
 */
package com.galtavel.app.data.model.item;

import java.io.File;

public interface BaseFile {
    String getContentBytes();
    String getContentType();
    File getDownloadedFile();
    void  setDownloadedFile(File file);

    String getName();
}
