/*
 * Serves a mail body's inline "cid:" resources to a WebView from its attachments, scales pages
 * that contain tables down to the view width after load, and sends every tapped link to an app
 * chooser. addAttachments fills a map keyed by "cid:" plus content id, and shouldInterceptRequest
 * looks up each resource request in it. onPageFinished posts run to the web view 250 ms later
 * unless loaded is set. run reads html, so setHtml must be called before the page finishes. When
 * urlHandlers is set, it gets the first chance to resolve a tapped link.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtavel.app.custom.AutoFixWebView;
import com.galtavel.app.data.model.item.AttachmentItem;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.format.FileUtils;
import app.mail.core.util.LinkExtractor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class InlineAttachmentClient extends WebViewClient implements Runnable {

    public AutoFixWebView webView;
    public String html;
    public boolean loaded;
    /**
     * Keys are "cid:" + contentId so lookups match the requested URL exactly; an attachment with a
     * repeated content id replaces the earlier one.
     */
    public Map<String, AttachmentItem> attachmentsByCid = new HashMap<>();
    public Vector<LinkExtractor.Link> urlHandlers;

    public void setHtml(String html) {
        this.html = html;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setUrlHandlers(Vector<LinkExtractor.Link> urlHandlers) {
        this.urlHandlers = urlHandlers;
    }
    public InlineAttachmentClient(AutoFixWebView webView) {
        this.webView = webView;
    }


    public void addAttachments(List<AttachmentItem> attachments) {
        for (AttachmentItem item : attachments) {
            attachmentsByCid.put("cid:" + item.contentId, item);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (!loaded) {
            // Posted as a Runnable, so run executes on the view's thread after the delay; setting
            // loaded to true skips it.
            webView.postDelayed(this, 250);
        }
    }

    @Override
    public void run() {
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // Only HTML containing the text "table" is rescaled; the zoom settings above apply either
        // way.
        if (!html.contains("table")) {
            return;
        }

        // Scale wide table layouts down so the content fits the view width
        int scaleSize = webView.getInitialScale();
        int webW = webView.computeHorizontalScrollRange();
        int viewW = webView.getWidth();
        // The scale is multiplied by view width over content width. For example, 100 * 1080 / 1620
        // rounds to 67. A content width of 0 gives an infinite ratio that rounds to
        // Integer.MAX_VALUE, so the next line returns.
        int newScale = Math.round(scaleSize * viewW * 1f / webW);
        Log.e("Web W", String.valueOf(webW) + " " + viewW + " " + newScale);
        // A drop of fewer than two points is skipped, and a scale of 50 or below is never applied.
        if (newScale > (scaleSize - 2)) return;
        if (newScale > 50) {
            webView.setInitialScale(newScale);

        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (url.startsWith("cid:") && attachmentsByCid.containsKey(url)) {
            AttachmentItem item = attachmentsByCid.get(url);
            if (item != null && !TextUtils.isEmpty(item.contentBytes)) {
                if (!item.contentBytes.startsWith("file://")) {
                    byte[] bytes = FileUtils.decodeBase64(item.contentBytes);
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);

                    WebResourceResponse response = new WebResourceResponse(item.contentType, "binary", inputStream);
                    return response;
                }
                File file = new File(item.contentBytes.substring(7));
                if (!file.exists()) {
                    return super.shouldInterceptRequest(view, url);
                }
                try {
                    FileInputStream inputStream = new FileInputStream(file);
                    WebResourceResponse response = new WebResourceResponse(item.contentType, "binary", inputStream);
                    return response;
                } catch (FileNotFoundException e) {
                    Log.e(InlineAttachmentClient.class.getSimpleName(), e.getMessage(), e);
                }
                return super.shouldInterceptRequest(view, url);
            }

            return super.shouldInterceptRequest(view, url);
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null link is treated as empty, so the handlers and Uri.parse always get a string.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }

        Uri address = null;
        if (urlHandlers != null && !urlHandlers.isEmpty()) {
            // The first handler whose resolve returns non-null wins; if none does, the raw URL is
            // parsed.
            for (LinkExtractor.Link urlHandler : urlHandlers) {
                address = urlHandler.resolve(url);
                if (address != null) {
                    break;
                }
            }
        }

        if (address == null) {
            address = Uri.parse(url);
        }

        Context context = view.getContext();
        // Returning true stops the WebView from navigating itself, so each link goes to an
        // external chooser.
        context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, address), context.getString(R.string.open_with)));
        return true;
    }
}
