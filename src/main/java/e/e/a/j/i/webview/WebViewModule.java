/*
 * Holds the web page view and creates its presenter from the two repositories, adding the view and
 * the shared scheduler provider itself.
 */
package e.e.a.j.i.webview;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

public class WebViewModule {

    public final WebViewView view;

    public WebViewModule(WebViewView view) {
        this.view = view;
    }

    public WebViewPresenter providePresenter(
            AmosRepository amosRepository,
            MailRepository mailRepository) {
        return new WebViewPresenter(amosRepository, mailRepository, view, AppSchedulerProvider.getInstance());
    }
}
