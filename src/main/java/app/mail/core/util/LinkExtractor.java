package app.mail.core.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the links of a mail body, so a tap on a link in the web view opens the address the
 * sender wrote even when the web view hands it over re-encoded.
 */
public class LinkExtractor {
    private static final Pattern HREF = Pattern.compile("<a\\s[^>]*?href\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

    /**
     * One link of the body, by the address written in its href (HTML entities decoded).
     */
    public static class Link {
        public final String href;

        public Link(String href) {
            this.href = href;
        }

        /**
         * The link's own address when the url the web view asks for is this link, else null.
         */
        public Uri resolve(String url) {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(href)) return null;
            if (url.equals(href) || Uri.decode(url).equals(Uri.decode(href))) {
                return Uri.parse(href);
            }
            return null;
        }
    }

    public static Vector<Link> extract(String html) {
        Vector<Link> links = new Vector<>();
        if (TextUtils.isEmpty(html)) return links;
        Matcher matcher = HREF.matcher(html);
        while (matcher.find()) {
            String href = matcher.group(1).trim()
                    .replace("&amp;", "&").replace("&quot;", "\"").replace("&#39;", "'")
                    .replace("&lt;", "<").replace("&gt;", ">");
            if (!href.isEmpty()) links.add(new Link(href));
        }
        return links;
    }
}
