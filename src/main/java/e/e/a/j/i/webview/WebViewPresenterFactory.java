/*
 * Creates a new WebViewPresenter on each get() by fetching both repositories from their providers
 * and calling the module's providePresenter. It keeps no instance itself; the component's
 * DoubleCheck wrapper handles reuse.
 */
package e.e.a.j.i.webview;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebViewPresenterFactory implements Factory<WebViewPresenter> {
  public final WebViewModule module;

  public final Provider<AmosRepository> amosRepositoryProvider;

  public final Provider<MailRepository> mailRepositoryProvider;

  public WebViewPresenterFactory(
      WebViewModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {
    this.module = module;
    this.amosRepositoryProvider = amosRepositoryProvider;
    this.mailRepositoryProvider = mailRepositoryProvider;
  }

  public static WebViewPresenterFactory create(
      WebViewModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {
    return new WebViewPresenterFactory(module, amosRepositoryProvider, mailRepositoryProvider);
  }

  public static WebViewPresenter proxyProvidePresenter(
      WebViewModule instance,
      AmosRepository amosRepository,
      MailRepository mailRepository) {
    // A null presenter from the module is turned into a NullPointerException at this point.
    return Preconditions.checkNotNull(instance.providePresenter(amosRepository, mailRepository), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public WebViewPresenter get() {
    // Repositories are fetched when get() runs, not when the factory is built.
    return proxyProvidePresenter(module, amosRepositoryProvider.get(), mailRepositoryProvider.get());
  }
}
