/*
 * Chooses a URL and a title from a page id, configures the given WebView and loads the page while
 * watching its progress. Progress flows from a WebViewChromeClient into an Rx stream that hides
 * the view's progress indicator once loading reaches 100.
 */
package e.e.a.j.i.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailDataSource;
import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.mvp.BasePresenter;
import app.format.SchedulerProvider;

public class WebViewPresenter extends BasePresenter<WebViewView> {

    public WebViewPresenter(AmosRepository amosRepository, MailDataSource mailRepository,
                            WebViewView view, SchedulerProvider schedulerProvider) {
        super(view, schedulerProvider, mailRepository);
    }

    /**
     * Load Page
     */
    public void loadPage(int pageId, WebView webView) {

        // This default URL is kept for 5001 and for any unknown id.
        String url = "https://mailapp.example/termsofuse";

        switch (pageId) {
            case 5003:
                url = "https://play.google.com/apps/testing/com.example.mailapp";
                view.setTitle(R.string.setting_tester);
                break;
            case 5001:
                view.setTitle(R.string.terms_of_service);
                break;
            case 5002:
                url = "https://mailapp.example/privacypolicy";
                view.setTitle(R.string.policy_privacy);
                break;
            default:
                // Unknown ids keep the default URL but show the app name as the title.
                view.setTitle(com.mopub.mobileads.verizon.R.string.app_name);
                break;
        }

        // Returning false lets this WebView load clicked links itself instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        // emits the page loading progress; progress bar is hidden once it reaches 100
        rx.Observable<Integer> progress = rx.Observable.create(emitter ->
                webView.setWebChromeClient(new WebViewChromeClient(this, emitter)));
        // Subscribing here installs the chrome client, which must happen before loadUrl so that
        // early progress events are not missed.
        addDisposable(progress
                .filter(v -> v == 100)
                .subscribe(v -> view.hideProgress()));

        webView.loadUrl(url);
    }

}
