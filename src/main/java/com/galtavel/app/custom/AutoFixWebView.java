package com.galtavel.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galtavel.app.data.model.item.AttachmentItem;

import app.mail.core.util.LinkExtractor;
import app.ui.InlineAttachmentClient;

import java.util.List;
import java.util.Vector;

/**
 * Web view for mail bodies: inline (cid:) images come from the message's attachments, links open
 * outside through the links found in the body, and a wide page is scaled down to fit once. The
 * zoom the user chose is reported to the listener so a rebind can restore it.
 */
public class AutoFixWebView extends WebView {
    public interface ScaleListener {
        void onScaleChanged(int percent, int height);
    }

    public final InlineAttachmentClient client;
    public ScaleListener listener;

    public AutoFixWebView(Context context) {
        this(context, null);
    }

    public AutoFixWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        client = new InlineAttachmentClient(this);
        setWebViewClient(client);
        WebSettings settings = getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(false);
    }

    public int initialScale;

    @Override
    public void setInitialScale(int scaleInPercent) {
        initialScale = scaleInPercent;
        super.setInitialScale(scaleInPercent);
    }

    /**
     * The scale last set in percent, 0 for the default.
     */
    public int getInitialScale() {
        return initialScale;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    public void setListener(ScaleListener listener) {
        this.listener = listener;
    }

    /**
     * Back to the default scale; the next page is fitted to the width again.
     */
    public void resetScale() {
        setInitialScale(0);
        client.setLoaded(false);
    }

    /**
     * Turns pinch zoom on and restores a saved zoom (percent above 0), which the width fit then
     * leaves alone.
     */
    public void enableZoom(int percent) {
        WebSettings settings = getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        if (percent > 0) {
            setInitialScale(percent);
            client.setLoaded(true);
        }
    }

    public void setLinks(Vector<LinkExtractor.Link> links) {
        client.setUrlHandlers(links);
    }

    public void loadAttachments(List<AttachmentItem> attachments) {
        if (attachments != null) client.addAttachments(attachments);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        client.setHtml(data == null ? "" : data);
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null && h > 0) {
            listener.onScaleChanged(Math.round(getScale() * 100), h);
        }
    }
}
