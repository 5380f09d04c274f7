package com.galtavel.app.util;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtavel.app.data.model.item.MessageItem;
import com.galtavel.app.mvp.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Prints mails through the system print service.
 */
public class HTMLPrintUtils {

    /** Web views still loading a page to print; held so they are not collected before the page is handed over. */
    private static final List<WebView> pendingWebViews = new ArrayList<>();

    /**
     * Lays the messages out one after another (subject, sender, date, body) in a web view and
     * hands the page to the print service. The caller shows progress first; it is hidden once the
     * page is handed over.
     */
    public static void printMessages(BaseActivity activity, List<MessageItem> messages) {
        StringBuilder html = new StringBuilder("<html><body>");
        for (MessageItem message : messages) {
            html.append("<h3>").append(TextUtils.htmlEncode(message.subject == null ? "" : message.subject)).append("</h3>");
            if (message.sender != null) {
                html.append("<p>").append(TextUtils.htmlEncode(String.valueOf(message.sender.address))).append("</p>");
            }
            html.append("<p>").append(new java.util.Date(message.receivedDateTime * 1000L)).append("</p>");
            if (message.body == null || message.body.content == null) {
                html.append(TextUtils.htmlEncode(message.bodyPreview == null ? "" : message.bodyPreview));
            } else {
                html.append(message.body.isHtml() ? message.body.content : TextUtils.htmlEncode(message.body.content));
            }
            html.append("<hr/>");
        }
        html.append("</body></html>");

        String jobName = messages.isEmpty() || messages.get(0).subject == null ? "Mail" : messages.get(0).subject;
        WebView webView = new WebView(activity);
        pendingWebViews.add(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
                printManager.print(jobName, view.createPrintDocumentAdapter(jobName), new PrintAttributes.Builder().build());
                activity.hideProgress();
                pendingWebViews.remove(view);
            }
        });
        webView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
    }
}
