// Stand-in for android-rteditor (com.onegravity.rteditor, not served): an image file shown in the rich text.
package com.onegravity.rteditor.api.media;

import com.onegravity.rteditor.api.format.RTFormat;

import java.io.File;

public class RTImage {
    public final String filePath;

    public RTImage(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath(RTFormat format) {
        return filePath;
    }

    public String getFileName() {
        return new File(filePath).getName();
    }

    public String getFileExtension() {
        String name = getFileName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
