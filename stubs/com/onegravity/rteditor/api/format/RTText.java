// Stand-in for android-rteditor (com.onegravity.rteditor, not served): rich text in one format.
package com.onegravity.rteditor.api.format;

public class RTText {
    public final RTFormat format;
    public final CharSequence text;

    public RTText(RTFormat format, CharSequence text) {
        this.format = format;
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }
}
