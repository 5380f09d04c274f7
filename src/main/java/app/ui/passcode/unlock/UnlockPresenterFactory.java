/*
 * Builds UnlockPresenter instances for the component. get pulls one AmosRepository and one
 * MailRepository from their providers and hands them, with the held UnlockModule, to the static
 * providePresenter. The factory does no caching of its own, so each get makes a new presenter; the
 * component wraps it in DoubleCheck to reuse one.
 */
package app.ui.passcode.unlock;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UnlockPresenterFactory implements Factory<UnlockPresenter> {
  public final UnlockModule module;

  public final Provider<AmosRepository> amosRepositoryProvider;

  public final Provider<MailRepository> mailRepositoryProvider;

  public UnlockPresenterFactory(UnlockModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {
    this.module = module;
    this.amosRepositoryProvider = amosRepositoryProvider;
    this.mailRepositoryProvider = mailRepositoryProvider;
  }

  @Override
  public UnlockPresenter get() {
    // The Amos repository is resolved before the mail one, and a failing provider stops the call
    // before the module runs.
    return providePresenter(module, amosRepositoryProvider.get(), mailRepositoryProvider.get());
  }

  public static UnlockPresenterFactory create(UnlockModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {
    return new UnlockPresenterFactory(module, amosRepositoryProvider, mailRepositoryProvider);
  }

  /**
   * Static form used by get(); it delegates to the module's providePresenter and passes the result
   * through Preconditions.checkNotNull.
   */
  public static UnlockPresenter providePresenter(UnlockModule instance,
      AmosRepository amosRepository, MailRepository mailRepository) {
    return Preconditions.checkNotNull(instance.providePresenter(amosRepository, mailRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
