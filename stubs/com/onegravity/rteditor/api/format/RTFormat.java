// Stand-in for android-rteditor (com.onegravity.rteditor, not served): the formats rich text can be read in.
package com.onegravity.rteditor.api.format;

public final class RTFormat {
    public static final RTFormat PLAIN_TEXT = new RTFormat("PLAIN_TEXT");
    public static final RTFormat HTML = new RTFormat("HTML");

    public final String name;

    private RTFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
