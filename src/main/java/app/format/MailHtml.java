/*
 * Builds and rewrites the HTML used by compose, reply, forward, signature and meeting-proposal
 * screens, and reads edited HTML back out of a WebView. Reply and signature insertion share one
 * approach: CRLF pairs are escaped with encodeLineBreaks, bodyPattern splits the page into head,
 * body content and tail, and each piece is restored with decodeLineBreaks before the new block is
 * spliced in. Recipient formatting HTML-encodes names and addresses for the forward header, where
 * recipient lists become a To/Cc table. stripSignature removes exactly the marked block
 * buildSignedBody inserts, so both must keep the same markers.
 */
package app.format;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.data.model.item.RecipientItem;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import com.onegravity.rteditor.converter.ConverterHtmlToText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTML helpers used when composing, replying to and forwarding mail.
 */
public class MailHtml {
    /**
     * Captures three groups: everything up to and including an opening body tag, the body content,
     * and everything from the closing body tag on. DOTALL lets the dots cross newlines, and the
     * greedy groups pick the last usable opening tag and the last closing tag. Matching is
     * case-sensitive, so an upper-case BODY tag does not match. Example:
     * "<html><body>Hi</body></html>" gives "<html><body>", "Hi" and "</body></html>".
     */
    public static final Pattern bodyPattern = Pattern.compile("(.*<body[^>]*>)(.*)(</body>.*)", Pattern.DOTALL);

    /**
     * Injects an input-listener script so the WebView compose page can react to keyboard edits.
     * The message's own scripts are removed first, so that only this one runs beside the bridge.
     */
    public static String injectInputListener(String html) {
        final String js = "<script>document.getElementsByTagName('html')[0].addEventListener('input', function() { window.JavaCallback.call('OK now :D'); }, false);</script>";
        // Returns early when the listener is already present, so repeated calls never add a second
        // copy; in that case any other scripts are left as they are.
        if (html.contains(js)) return html;
        // (?is) makes the match case-insensitive and lets it span lines; the lazy .*? removes each
        // script element on its own rather than everything between the first and last script tag.
        html = html.replaceAll("(?is)<script\\b.*?</script\\s*>", "");
        // The listener goes before every literal, lower-case "</html>"; with no such tag, nothing
        // is added and only the script removal applies.
        return html.replaceAll("</html>", js + "</html>");
    }

    /**
     * Returns "" for null. The name appears in double quotes only when it is non-empty and differs
     * from the address, and the address is shown in encoded angle brackets with a mailto link.
     * Name N with address A gives "\"N\" &lt;<a href='mailto:A'>A</a>&gt;"; an address alone keeps
     * the leading space, and both empty give "".
     */
    public static String formatRecipient(RecipientItem recipientItem) {
        if (recipientItem == null) {
            return "";
        }
        String name = recipientItem.name;
        String address = recipientItem.address;
        String namePart = "";
        if (!TextUtils.isEmpty(name) && !TextUtils.equals(name, address)) {
            namePart = "\"" + TextUtils.htmlEncode(name) + "\"";
        }
        String addrPart = "";
        if (!TextUtils.isEmpty(address)) {
            String encodedAddress = TextUtils.htmlEncode(address);
            addrPart = " &lt;<a href='mailto:" + encodedAddress + "'>" + encodedAddress + "</a>&gt;";
        }
        return namePart + addrPart;
    }

    /**
     * Produces the same markup as formatRecipient from separate name and address strings;
     * buildForwardBody uses it for the sender line.
     */
    public static String formatAddress(String name, String address) {
        String namePart = "";
        if (!TextUtils.isEmpty(name) && !TextUtils.equals(name, address)) {
            namePart = "\"" + TextUtils.htmlEncode(name) + "\"";
        }
        String addrPart = "";
        if (!TextUtils.isEmpty(address)) {
            String encodedAddress = TextUtils.htmlEncode(address);
            addrPart = " &lt;<a href='mailto:" + encodedAddress + "'>" + encodedAddress + "</a>&gt;";
        }
        return namePart + addrPart;
    }

    /**
     * Keeps null as null instead of encoding it, so callers see the missing value.
     */
    private static String encodeText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    public static String buildReplyHtml(String body, String context) {
        // An empty body returns the context unchanged, without a paragraph or html wrapper.
        if (TextUtils.isEmpty(body)) {
            return context;
        }
        // The context is placed as given, without HTML encoding, so callers must pass markup that
        // is already safe to insert.
        String contextHtml = "<p>" + context + "</p>";
        String encodedBody = encodeLineBreaks(body);
        Matcher matcher = bodyPattern.matcher(encodedBody);
        // groupCount is always 3 for bodyPattern, so matches() is what decides this branch.
        if (matcher.matches() && matcher.groupCount() == 3) {
            String group2 = matcher.group(2);
            String quoted = "<blockquote style='border:none;border-left:solid #cccccc 1.0pt;padding:0in 0in 0in 6.0pt;margin-left:4.8pt;margin-right:0in'>" + decodeLineBreaks(group2) + "</blockquote>";
            String head = matcher.group(1);
            String tail = matcher.group(3);
            // Places the context paragraph at the start of the body content and quotes the
            // original content after it, keeping the page's head and tail.
            return decodeLineBreaks(head) + contextHtml + quoted + decodeLineBreaks(tail);
        }
        String replyHtml = contextHtml + "<blockquote style='border:none;border-left:solid #cccccc 1.0pt;padding:0in 0in 0in 6.0pt;margin-left:4.8pt;margin-right:0in'>" + body + "</blockquote>";
        // Checks for "html" anywhere in the text, including inside words or attributes, before
        // adding an html wrapper.
        if (!replyHtml.contains("html")) {
            replyHtml = "<html>" + replyHtml + "</html>";
        }

        return replyHtml;
    }

    public static String buildForwardBody(Context context, MessageItem item) {
        String forwardTitle = context.getString(R.string.forwarded_message);
        String fromTitle = context.getString(R.string.text_from);
        String subjectTitle = context.getString(R.string.text_composing_subject);
        String sentTitle = context.getString(R.string.text_sent);
        String date = DateTimeUtils.formatSeconds(item.receivedDateTime, DateTimeUtils.datePattern());
        // Header block of title, dashed rule, From, Sent and Subject; its opening div is closed
        // further down only when there is body content.
        final String replyContent = "<div style='margin: 0px 0px 10px 0px; font-size: 1em;'>" + paragraph(forwardTitle) + paragraph("----------") + labeledParagraph(fromTitle, formatAddress(item.sender.name, item.sender.address)) + labeledParagraph(sentTitle, date) + labeledParagraph(subjectTitle, encodeText(item.subject));
        List<String> toRecipients = formatRecipients(item.toRecipients);
        List<String> ccRecipients = formatRecipients(item.ccRecipients);
        String replyContent1 = replyContent + buildRecipientTable(context, toRecipients, ccRecipients);
        String context1 = "";
        if (item.body != null) {
            context1 = item.body.content;
        }
        if (!TextUtils.isEmpty(context1)) {
            replyContent1 = replyContent1 + "</div>" + "<div>" + context1 + "</div>";
        }
        // Turns nested html tags from the forwarded body into divs, so the wrapper added next is
        // the only html element.
        replyContent1 = replyContent1.replaceAll("<html", "<div");
        replyContent1 = replyContent1.replaceAll("</html", "</div");
        // The contenteditable wrapper makes the result editable when loaded in the compose
        // WebView.
        replyContent1 = "<html contenteditable><body>" + replyContent1 + "</body></html>";
        return replyContent1;
    }

    public static List<String> formatRecipients(List<RecipientItem> recipients) {
        // Keeps null as null so buildRecipientTable can tell an absent list from an empty one.
        if (recipients == null) {
            return null;
        }
        List<String> result = new ArrayList<>();

        Iterator iterator = recipients.iterator();
        while (iterator.hasNext()) {
            RecipientItem item = (RecipientItem) iterator.next();
            // Output keeps the input's order and size; a null entry becomes "".
            result.add(formatRecipient(item));
        }

        return result;
    }

    public static final void fetchPageHtml(WebView webView, ValueCallback<String> resultCallback) {
        // evaluateJavascript needs API 19, so older devices always get "".
        if (Build.VERSION.SDK_INT < 19) {
            resultCallback.onReceiveValue("");
        } else {
            // Reads the html element's inner markup percent-encoded by encodeURI; the value
            // returns as a JSON string literal, or the text null when the script yields nothing.
            webView.evaluateJavascript("(function(){return encodeURI(document.documentElement.innerHTML)})()", htmlEncoded -> {
                if (htmlEncoded.equals("null")) {
                    resultCallback.onReceiveValue("");
                } else {
                    // Strips the quotes of the JSON string literal; encodeURI has already encoded
                    // any quotes or backslashes inside it.
                    String html = htmlEncoded.replaceAll("^\"|\"$", "");
                    // Uri.decode reverses the percent-encoding after the content is wrapped back
                    // in an html element.
                    String htmlNew = Uri.decode("<html>" + html.replaceAll("<html", "<div").replaceAll("</html", "</div") + "</html>");
                    // An empty page decodes to exactly this string and is reported as "" so
                    // callers treat it as no content.
                    if (htmlNew.equals("<html><head></head><body></body></html>")) {
                        resultCallback.onReceiveValue("");
                    } else {
                        resultCallback.onReceiveValue(htmlNew);
                    }
                }
            });
        }

    }

    public static String buildProposalHtml(Context context, int start, int end) {
        // The time-of-day pattern must yield the date and the time separated by one hyphen; [0] is
        // shown as the date and [1] as the time, and output without a hyphen makes [1] throw
        // ArrayIndexOutOfBoundsException.
        String[] startDateTime = DateTimeUtils.formatSeconds(start, DateTimeUtils.formatTimeOfDay(context)).split("-");
        String[] endDateTime = DateTimeUtils.formatSeconds(end, DateTimeUtils.formatTimeOfDay(context)).split("-");
        // Every style is written inline on each element; the title comes from
        // DisplayUtils.getAppString, not from the context passed in.
        return "<meta charset='utf-8'><div class='bg' style='margin: 0px;" +
                "padding: 0px;" +
                "border: 1px solid #eee;" +
                "border-radius: 2px;'>" +
                "<div class='bg_title' style='margin: 0px;" +
                "padding: 0px;" +
                "background-color: #e9e9e9;" +
                "border-radius: 2px;'>" +
                "<p class='title' style='margin: 0px;" +
                "padding: 0px;" +
                "font-size: 14px;" +
                "font-weight: bold;" +
                "padding-top: 9px;padding-bottom: 9px;" +
                "padding-left: 17px;" +
                "padding-right: 17px;" +
                "color: #000;'>" + DisplayUtils.getAppString(R.string.propose_title_from_html) + "</p>" +
                "</div>" +
                "<table cellspacing='0' cellpadding='0' style='margin: 0px;" +
                "padding: 10px;" +
                "width: 100%;" +
                "border: none;'>" +
                "<tr style='margin: 0px;" +
                "padding: 0px;'>" +
                "<td class='left' style='margin: 0px;" +
                "padding: 5px;" +
                "border: 1px solid #eee;" +
                "border-radius: 2px;" +
                "width: 45%;'>" +
                "<p class='date' style='margin: 0px;" +
                "padding: 0px;" +
                "color: #333;" +
                "font-size: 14px;'>" +
                startDateTime[0] +
                "</p>" +
                "<p class='time' style='margin: 0px;" +
                "padding: 0px;" +
                "color: #333;" +
                "font-size: 15px;" +
                "font-weight: bold;'>" + startDateTime[1] +
                "</p>" +
                "</td>" +
                "<td class='center' align='center' style='margin: 0px;" +
                "padding: 0px;'>" +
                "<span style='color: #e0e0e0;'>" + "&#10095" +
                "</span>" +
                "</td>" +
                "<td class='right' style='margin: 0px;" +
                "padding: 5px;" +
                "border: 1px solid #eee;" +
                "border-radius: 2px;" +
                "width: 45%;'>" +
                "<p class='date' style='margin: 0px;" +
                "padding: 0px;" +
                "color: #333;" +
                "font-size: 14px;'>" + endDateTime[0] +
                "</p>" +
                "<p class='time' style='margin: 0px;" +
                "padding: 0px;" +
                "color: #333;" +
                "font-size: 15px;" +
                "font-weight: bold;'>" + endDateTime[1] +
                "</p>" +
                "</td>" +
                "</tr>" +
                "</table>" +
                "</div>";
    }

    /**
     * Content is inserted without encoding, so callers encode user text first, as buildForwardBody
     * does through formatAddress and encodeText.
     */
    public static String paragraph(String content) {
        return "<p style='margin: 0px; padding: 5px 0px 0px 0px';>" + content + "</p>";
    }

    /**
     * Puts the title in bold, then a space and the content, inside one paragraph.
     */
    public static String labeledParagraph(String title, String content) {
        return paragraph("<b>" + title + "</b> " + content);
    }

    public static String buildRecipientTable(Context context, List<String> to, List<String> cc) {
        // Returns "" when both lists are null; a list that is null or empty just gives no row.
        if (to == null && cc == null) {
            return "";
        }
        String htmlTable = "";
        String titleTo = context.getString(R.string.text_to);
        String titleCc = context.getString(R.string.text_cc);
        htmlTable = buildRecipientLines("<tr><td valign='top'><b>" + titleTo + "</b></td><td style='padding: 0px 0px 0px 5px'>", to);
        // The Cc row is preceded by a spacer row of height 5.
        htmlTable += buildRecipientLines("<tr height='5'></tr><tr><td valign='top'><b>" + titleCc + "</b></td><td style='padding: 0px 0px 0px 5px'>", cc);


        // The table element is added only when at least one row was built.
        if (!htmlTable.isEmpty()) {
            htmlTable = "<table cellspacing='0' cellpadding='0' style='margin: 5px 0px 0px 0px;'>" + htmlTable + "</table>";
        }

        return htmlTable;
    }

    /**
     * Reverses encodeLineBreaks; §n must be restored before §s, or an escaped "§" followed by "n"
     * would turn into a line break.
     */
    public static String decodeLineBreaks(String group2) {
        return group2.replace("§n", "\r\n").replace("§s", "§");
    }

    public static String encodeLineBreaks(String body) {
        // Escapes existing § characters before marking CRLF pairs, so the round trip is exact:
        // "a§n" + CRLF + "b" encodes to "a§sn§nb" and decodes back. Lone \n characters are left
        // untouched.
        return body.replace("§", "§s").replace("\r\n", "§n");
    }

    // 用换行符连接每个成员
    public static String buildRecipientLines(String title, List<String> recipients) {
        String result = "";
        // The title is written only for a non-empty list; every recipient, including the last, is
        // followed by <br/>.
        if (recipients != null && !recipients.isEmpty()) {
            result = result + title;
            for (int i = 0; i < recipients.size(); ++i) {
                result += recipients.get(i) + "<br/>";
            }
        }
        return result;
    }

    /**
     * Makes sure the HTML is wrapped in an editable html element.
     */
    public static String ensureEditable(String view) {
        // Null and pages already starting with the prefix are returned unchanged; the check is
        // case-sensitive and fails on leading whitespace.
        if (view == null || view.startsWith(HTML_PREFIX)) {
            return view;
        }
        if (!view.startsWith("<html")) {
            return HTML_PREFIX + view + "</html>";
        }
        // Replaces every "<html" occurrence, keeping any attributes after it, so "<html
        // lang='en'>" becomes "<html contenteditable lang='en'>".
        return view.replace("<html", HTML_PREFIX);
    }

    /**
     * Has no closing bracket, so it can stand in for "<html" while the rest of the original tag
     * stays in place.
     */
    private static final String HTML_PREFIX = "<html contenteditable";

    // Remove a previously inserted signature block.
    public static String stripSignature(String html) {
        if (html == null) {
            return html;
        } else {
            String begin = "<p id='$_begin_amos_signature'>";
            String end = "<p id='$_end_amos_signature'></p>";
            int beginPos;
            // Only the first begin marker is used, and only an end marker after it counts; without
            // one the HTML is returned unchanged.
            if (-1 != (beginPos = html.indexOf(begin))) {

                int endPos = html.indexOf(end, beginPos);
                if (-1 != endPos) {
                    // Removes everything from the begin marker through the end of the end marker,
                    // including any detail text placed inside the block.
                    html = html.substring(0, beginPos) + html.substring(endPos + end.length(), html.length());
                }
            }

            return html;
        }
    }

    public static String htmlToText(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return origin;
        }
        // Table rows are turned into paragraphs before conversion, so each row is handled like a
        // paragraph by the converter.
        String originNew = origin.replaceAll("<tr>", "<p>");
        String text = ConverterHtmlToText.convert(originNew);
        text = text.trim();
        return text;
    }

    public static String buildSignedBody(String display, String detail, String signature) {
        String context = "";
        if (!TextUtils.isEmpty(detail)) {
            context = "<p>" + detail + "</p>";
        }
        // Newline characters in the signature become <br>, and the block is wrapped in the same
        // begin and end markers stripSignature searches for; an empty signature adds no markers.
        String approverContext = context + (TextUtils.isEmpty(signature) ? "" : "<p id='$_begin_amos_signature'>" + signature.replaceAll("\\n", "<br>") + "</p><p id='$_end_amos_signature'></p>");
        if (TextUtils.isEmpty(display)) {
            return approverContext;
        } else {
            String signedBody = encodeLineBreaks(display);
            Matcher matcher = bodyPattern.matcher(signedBody);
            if (matcher.matches() && matcher.groupCount() == 3) {
                // Inserts the detail and signature right after the opening body tag, ahead of the
                // existing content.
                String signedBodyHtml = decodeLineBreaks(matcher.group(1)) + approverContext + decodeLineBreaks(matcher.group(2)) + decodeLineBreaks(matcher.group(3));
                return signedBodyHtml;
            } else {
                String signedHtml = approverContext + display;
                if (!signedHtml.contains("html")) {
                    signedHtml = "<html>" + signedHtml + "</html>";
                }

                return signedHtml;
            }
        }
    }

    public static String normalizeText(String replyText) {
        if (replyText == null) {
            return null;
        }
        String text = MailHtml.htmlToText(replyText);
        // Any whitespace run at either end becomes one space and trim then drops it, so the result
        // has no leading or trailing whitespace.
        text = text.replaceAll("^\\s+|\\s+$", " ").trim();
        return text;
    }
}
