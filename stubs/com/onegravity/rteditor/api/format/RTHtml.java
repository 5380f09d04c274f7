// Stand-in for android-rteditor (com.onegravity.rteditor, not served): rich text as HTML, with the images it shows.
package com.onegravity.rteditor.api.format;

import com.onegravity.rteditor.api.media.RTImage;

import java.util.ArrayList;
import java.util.List;

public class RTHtml extends RTText {
    public final List<RTImage> images;

    public RTHtml(CharSequence html, List<RTImage> images) {
        super(RTFormat.HTML, html);
        this.images = images != null ? images : new ArrayList<>();
    }

    public List<RTImage> getImages() {
        return images;
    }
}
