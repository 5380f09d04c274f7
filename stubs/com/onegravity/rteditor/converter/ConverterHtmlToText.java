// Stand-in for android-rteditor (com.onegravity.rteditor, not served): turns rich text's HTML into plain text.
package com.onegravity.rteditor.converter;

import android.text.Html;

public class ConverterHtmlToText {

    /**
     * The text a reader sees in the HTML: tags dropped, entities decoded, paragraphs and line
     * breaks kept as new lines.
     */
    public static String convert(String html) {
        if (html == null) {
            return null;
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
    }
}
