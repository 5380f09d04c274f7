// Stand-in for android-rteditor (com.onegravity.rteditor, not served): an EditText that formats bold, italic, underline, bullet and numbered lists and links, and gives its content back as HTML or plain text.
package com.onegravity.rteditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.onegravity.rteditor.api.format.RTFormat;
import com.onegravity.rteditor.api.format.RTHtml;
import com.onegravity.rteditor.api.format.RTText;
import com.onegravity.rteditor.spans.LinkSpan;

import java.util.ArrayList;
import java.util.List;

public class RTEditText extends EditText {

    public interface FocusListener {
        void onFocusChanged(boolean hasFocus);
    }

    public boolean richTextEditing = true;
    public final List<FocusListener> focusListeners = new ArrayList<>();

    public RTEditText(Context context) {
        super(context);
    }

    public RTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        for (FocusListener listener : new ArrayList<>(focusListeners)) {
            listener.onFocusChanged(focused);
        }
    }

    /**
     * With rich editing on, content is read as HTML; otherwise it is set as plain text.
     */
    public void setRichTextEditing(boolean useRichTextEditing, String content) {
        richTextEditing = useRichTextEditing;
        if (content == null) {
            setText("");
        } else if (useRichTextEditing) {
            // This stub parses the HTML with the platform's Html.fromHtml rather than the
            // library's own HTML converter, so any tag that the platform maps to no span loses its
            // formatting when loaded.
            setText(trimTrailingNewlines(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)));
        } else {
            setText(content);
        }
    }

    public RTText getRichText(RTFormat format) {
        if (format == RTFormat.HTML) {
            return new RTHtml(toHtml(getText()), null);
        }
        return new RTText(RTFormat.PLAIN_TEXT, getText().toString());
    }

    // ---- formatting of the selection, called by the toolbar ----

    public void toggleBold() {
        toggleStyle(Typeface.BOLD);
    }

    public void toggleItalic() {
        toggleStyle(Typeface.ITALIC);
    }

    public void toggleUnderline() {
        Editable text = getText();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start >= end) {
            return;
        }
        UnderlineSpan[] spans = text.getSpans(start, end, UnderlineSpan.class);
        if (spans.length > 0) {
            for (UnderlineSpan span : spans) {
                removeRange(text, span, start, end, new UnderlineSpan());
            }
        } else {
            text.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    public final void toggleStyle(int style) {
        Editable text = getText();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start >= end) {
            return;
        }
        boolean found = false;
        for (StyleSpan span : text.getSpans(start, end, StyleSpan.class)) {
            if (span.getStyle() == style) {
                found = true;
                removeRange(text, span, start, end, new StyleSpan(style));
            }
        }
        if (!found) {
            text.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Takes [start, end) out of the span, keeping its parts outside the range (the second part
     * gets the copy).
     */
    private static void removeRange(Editable text, Object span, int start, int end, Object copy) {
        int spanStart = text.getSpanStart(span);
        int spanEnd = text.getSpanEnd(span);
        text.removeSpan(span);
        if (spanStart < start) {
            text.setSpan(span, spanStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (spanEnd > end) {
            text.setSpan(copy, end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    public void toggleBulletList() {
        toggleParagraphs(false);
    }

    public void toggleNumberList() {
        toggleParagraphs(true);
    }

    /**
     * Marks each paragraph of the selection as a list item, or, when the first one already is an
     * item of that kind, unmarks them all.
     */
    public final void toggleParagraphs(boolean numbered) {
        Editable text = getText();
        int start = paragraphStart(text, getSelectionStart());
        int end = paragraphEnd(text, getSelectionEnd());
        boolean remove = numbered ? text.getSpans(start, start, NumberSpan.class).length > 0
                : text.getSpans(start, start, BulletSpan.class).length > 0;
        int p = start;
        while (p <= end) {
            int pEnd = paragraphEnd(text, p);
            for (Object span : text.getSpans(p, pEnd, LeadingMarginSpan.class)) {
                if (span instanceof BulletSpan || span instanceof NumberSpan) {
                    text.removeSpan(span);
                }
            }
            if (!remove) {
                Object span = numbered ? new NumberSpan() : new BulletSpan(20);
                text.setSpan(span, p, pEnd < text.length() ? pEnd + 1 : pEnd, Spanned.SPAN_PARAGRAPH);
            }
            if (pEnd >= text.length()) {
                break;
            }
            p = pEnd + 1;
        }
    }

    /**
     * Links the selection to url; with nothing selected the url itself is inserted as the link text.
     */
    public void insertLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Editable text = getText();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start >= end) {
            text.insert(Math.max(start, 0), url);
            start = Math.max(start, 0);
            end = start + url.length();
        }
        for (URLSpan span : text.getSpans(start, end, URLSpan.class)) {
            text.removeSpan(span);
        }
        text.setSpan(new LinkSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static int paragraphStart(CharSequence text, int offset) {
        int i = Math.max(0, Math.min(offset, text.length()));
        while (i > 0 && text.charAt(i - 1) != '\n') {
            i--;
        }
        return i;
    }

    private static int paragraphEnd(CharSequence text, int offset) {
        int i = Math.max(0, Math.min(offset, text.length()));
        while (i < text.length() && text.charAt(i) != '\n') {
            i++;
        }
        return i;
    }

    private static CharSequence trimTrailingNewlines(CharSequence text) {
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '\n') {
            end--;
        }
        return text.subSequence(0, end);
    }

    // ---- conversion to HTML ----

    /**
     * Lines become &lt;br&gt;-separated text; runs of bullet or numbered paragraphs become
     * &lt;ul&gt;/&lt;ol&gt; lists.
     */
    public static String toHtml(Spanned text) {
        StringBuilder html = new StringBuilder();
        String openList = null;
        int p = 0;
        int length = text.length();
        while (p <= length) {
            int pEnd = paragraphEnd(text, p);
            String list = null;
            if (text.getSpans(p, pEnd, NumberSpan.class).length > 0) {
                list = "ol";
            } else if (text.getSpans(p, pEnd, BulletSpan.class).length > 0) {
                list = "ul";
            }
            if (openList != null && !openList.equals(list)) {
                html.append("</").append(openList).append('>');
                openList = null;
            }
            if (list != null) {
                if (openList == null) {
                    html.append('<').append(list).append('>');
                    openList = list;
                }
                html.append("<li>");
                appendInline(html, text, p, pEnd);
                html.append("</li>");
            } else {
                appendInline(html, text, p, pEnd);
                if (pEnd < length) {
                    html.append("<br>");
                }
            }
            if (pEnd >= length) {
                break;
            }
            p = pEnd + 1;
        }
        if (openList != null) {
            html.append("</").append(openList).append('>');
        }
        return html.toString();
    }

    /**
     * This stub writes only bold, italic, underline and links inside a paragraph, and any other
     * span, such as a colour, size or strikethrough, is dropped from the HTML. The library's
     * converter also writes those effects.
     */
    private static void appendInline(StringBuilder html, Spanned text, int start, int end) {
        int i = start;
        while (i < end) {
            int next = text.nextSpanTransition(i, end, Object.class);
            boolean bold = false;
            boolean italic = false;
            boolean underline = text.getSpans(i, next, UnderlineSpan.class).length > 0;
            for (StyleSpan span : text.getSpans(i, next, StyleSpan.class)) {
                bold |= span.getStyle() == Typeface.BOLD || span.getStyle() == Typeface.BOLD_ITALIC;
                italic |= span.getStyle() == Typeface.ITALIC || span.getStyle() == Typeface.BOLD_ITALIC;
            }
            URLSpan[] links = text.getSpans(i, next, URLSpan.class);
            if (links.length > 0) {
                html.append("<a href=\"").append(TextUtils.htmlEncode(links[0].getURL())).append("\">");
            }
            if (bold) {
                html.append("<b>");
            }
            if (italic) {
                html.append("<i>");
            }
            if (underline) {
                html.append("<u>");
            }
            html.append(TextUtils.htmlEncode(text.subSequence(i, next).toString()));
            if (underline) {
                html.append("</u>");
            }
            if (italic) {
                html.append("</i>");
            }
            if (bold) {
                html.append("</b>");
            }
            if (links.length > 0) {
                html.append("</a>");
            }
            i = next;
        }
    }

    /**
     * Numbered list item; draws its place among the numbered paragraphs right before it.
     */
    public static class NumberSpan implements LeadingMarginSpan {
        @Override
        public int getLeadingMargin(boolean first) {
            return 60;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                      CharSequence text, int start, int end, boolean first, Layout layout) {
            if (!first || !(text instanceof Spanned)) {
                return;
            }
            Spanned spanned = (Spanned) text;
            if (spanned.getSpanStart(this) != start) {
                return;
            }
            int number = 1;
            int prev = start - 1;
            while (prev > 0) {
                int prevStart = paragraphStart(text, prev);
                if (spanned.getSpans(prevStart, prev, NumberSpan.class).length == 0) {
                    break;
                }
                number++;
                prev = prevStart - 1;
            }
            c.drawText(number + ".", x + dir * 10, baseline, p);
        }
    }
}
