/*
 * Loads a mail body into a WebView for printing. Inline "cid:" resources are served from
 * attachments added through addAttachments. Once the page finishes, it is handed to the system
 * print service and the activity's progress indicator is hidden. Links are left for the WebView to
 * load itself.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtavel.app.data.model.item.AttachmentItem;
import com.galtavel.app.mvp.BaseActivity;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.format.DisplayUtils;
import app.format.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InlineImageWebViewClient extends WebViewClient {

    public BaseActivity activity;
    /**
     * Keyed by "cid:" plus content id so lookups match the requested URL exactly; a repeated
     * content id overwrites the earlier entry.
     */
    public Map<String, AttachmentItem> attachmentsByCid = new HashMap<>();
    public String subject;

    public InlineImageWebViewClient(BaseActivity activity, String subject) {
        this.activity = activity;
        this.subject = subject;
    }

    public void addAttachments(List<AttachmentItem> attachments) {
        for (AttachmentItem item : attachments) {
            attachmentsByCid.put("cid:" + item.contentId, item);
        }
    }


    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onPageFinished(WebView view, String url) {
        // This runs on each page finish, so every completed load starts a new print job.
        PrintManager printManager = (PrintManager) activity
                .getSystemService(Context.PRINT_SERVICE);

        // The document title is the app name plus the subject, or the no-subject text when the
        // subject is null or empty.
        PrintDocumentAdapter printAdapter =
                view.createPrintDocumentAdapter(activity.getString(R.string.app_name) + " " +
                        (TextUtils.isEmpty(subject) ?
                                DisplayUtils.getAppString(R.string.text_no_subject)
                                : subject));

        // Appending the current time in milliseconds to the subject gives each print job a
        // distinct name.
        printManager.print(subject + System.currentTimeMillis(), printAdapter,
                new PrintAttributes.Builder().build());

        // Called right after print is requested, not after printing ends.
        activity.hideProgress();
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
                    Log.e(InlineImageWebViewClient.class.getSimpleName(), e.getMessage(), e);
                }
                return super.shouldInterceptRequest(view, url);
            }

            return super.shouldInterceptRequest(view, url);
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning false lets the WebView load every link in place.
        return false;
    }

}
