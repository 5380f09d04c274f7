// Stand-in for android-rteditor (com.onegravity.rteditor, not served): keeps media in the app's files or external files dir.
package com.onegravity.rteditor.api;

import android.content.Context;

import java.io.File;

public class RTMediaFactoryImpl implements RTMediaFactory {
    public final File mediaDir;

    public RTMediaFactoryImpl(Context context, boolean externalStorage) {
        File base = externalStorage ? context.getExternalFilesDir(null) : null;
        mediaDir = new File(base != null ? base : context.getFilesDir(), "rte_media");
    }

    @Override
    public File getMediaDir() {
        return mediaDir;
    }
}
