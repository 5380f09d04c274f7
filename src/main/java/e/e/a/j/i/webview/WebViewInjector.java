/*
 * Contract for injecting a presenter into the web view settings activity.
 */
package e.e.a.j.i.webview;

import com.galtavel.app.module.setting.webview.WebViewActivity;

public interface WebViewInjector {

  void inject(WebViewActivity activity);
}
