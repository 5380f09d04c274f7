// Stand-in for android-rteditor (com.onegravity.rteditor, not served): the span the editor marks a link with.
package com.onegravity.rteditor.spans;

import android.text.style.URLSpan;

public class LinkSpan extends URLSpan {
    public LinkSpan(String url) {
        super(url);
    }
}
