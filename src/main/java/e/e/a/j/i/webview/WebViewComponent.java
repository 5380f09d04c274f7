/*
 * Wires the web page settings screen. The builder collects a module and an app component, the
 * constructor creates the providers, and inject supplies the activity's presenter. Repository
 * providers query the app component on each call. The presenter provider memoizes
 * WebViewPresenterFactory so every injection through one component shares a single presenter.
 */
package e.e.a.j.i.webview;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.setting.webview.WebViewActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import app.mvp.ActivityInjector;
import app.di.AppComponent;

import javax.inject.Provider;

public final class WebViewComponent implements WebViewInjector {
  public Provider<AmosRepository> amosRepositoryProvider;

  public Provider<MailRepository> mailRepositoryProvider;

  public Provider<WebViewPresenter> presenterProvider;

  public WebViewComponent(WebViewModule webViewModuleParam, AppComponent appComponentParam) {
    initialize(webViewModuleParam, appComponentParam);
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public final void initialize(final WebViewModule webViewModuleParam,
      final AppComponent appComponentParam) {
    // These providers must exist before the presenter factory is created, since it receives them.
    this.amosRepositoryProvider = new AmosRepositoryProvider(appComponentParam);
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponentParam);
    
    // DoubleCheck caches the first presenter built, so repeated get() calls return it.
    this.presenterProvider = DoubleCheck.provider(WebViewPresenterFactory
        .create(
          webViewModuleParam,
          amosRepositoryProvider,
          mailRepositoryProvider));
  }

  @Override
  public void inject(WebViewActivity activity) {
    injectWebViewActivity(activity);
  }

  public final WebViewActivity injectWebViewActivity(WebViewActivity instance) {
    // The first call here creates the presenter; later calls reuse it.
    ActivityInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  public static final class Builder {
    public WebViewModule webViewModule;
    public AppComponent appComponent;

    public Builder() {}

    public Builder module(WebViewModule webViewModuleParam) {
      // A null module fails immediately with NullPointerException.
      this.webViewModule = Preconditions.checkNotNull(webViewModuleParam);
      return this;
    }

    public Builder appComponent(AppComponent appComponentParam) {
      this.appComponent = Preconditions.checkNotNull(appComponentParam);
      return this;
    }

    public WebViewInjector build() {
      // Both values are required; if either is unset, checkBuilderRequirement throws
      // IllegalStateException.
      Preconditions.checkBuilderRequirement(webViewModule, WebViewModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new WebViewComponent(webViewModule, appComponent);
    }
  }

  public static class AmosRepositoryProvider implements Provider<AmosRepository> {
    public final AppComponent appComponent;

    public AmosRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AmosRepository get() {
      // Resolved on every get(); a null repository from the app component throws
      // NullPointerException with this message.
      return Preconditions.checkNotNull(appComponent.amosRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class MailRepositoryProvider implements Provider<MailRepository> {
    public final AppComponent appComponent;

    public MailRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MailRepository get() {
      return Preconditions.checkNotNull(appComponent.mailRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
