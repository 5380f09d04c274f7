// Stand-in for android-rteditor (com.onegravity.rteditor, not served): where the editor keeps media files.
package com.onegravity.rteditor.api;

import java.io.File;

public interface RTMediaFactory {
    File getMediaDir();
}
