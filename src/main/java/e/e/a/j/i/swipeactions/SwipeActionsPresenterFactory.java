/*
 * Produces a new SwipeActionsPresenter on each get() by pulling both repositories from their
 * providers and delegating to the module's providePresenter. The factory does no caching itself;
 * the component wraps it for single-instance reuse.
 */
package e.e.a.j.i.swipeactions;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SwipeActionsPresenterFactory implements Factory<SwipeActionsPresenter> {
  public final SwipeActionsModule module;

  public final Provider<AmosRepository> amosRepositoryProvider;

  public final Provider<MailRepository> mailRepositoryProvider;

  public SwipeActionsPresenterFactory(
      SwipeActionsModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {
    this.module = module;
    this.amosRepositoryProvider = amosRepositoryProvider;
    this.mailRepositoryProvider = mailRepositoryProvider;
  }

  public static SwipeActionsPresenterFactory create(
      SwipeActionsModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {
    return new SwipeActionsPresenterFactory(module, amosRepositoryProvider, mailRepositoryProvider);
  }

  public static SwipeActionsPresenter proxyProvidePresenter(
      SwipeActionsModule instance,
      AmosRepository amosRepository,
      MailRepository mailRepository) {
    // A null return from the module becomes a NullPointerException here rather than reaching the
    // injected screen.
    return Preconditions.checkNotNull(instance.providePresenter(amosRepository, mailRepository), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SwipeActionsPresenter get() {
    // Repositories are resolved at call time, not at factory construction, so each get() reads
    // from the app component afresh.
    return proxyProvidePresenter(module, amosRepositoryProvider.get(), mailRepositoryProvider.get());
  }
}
