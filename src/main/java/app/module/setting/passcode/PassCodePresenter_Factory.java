/*
 * Creates a PassCodePresenter on demand. It takes both repositories from their providers and lets
 * PassCodeModule build the presenter; a null result triggers a NullPointerException.
 */
package app.module.setting.passcode;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PassCodePresenter_Factory implements Factory<PassCodePresenter> {
  public final PassCodeModule module;

  public final Provider<AmosRepository> amosRepositoryProvider;

  public final Provider<MailRepository> mailRepositoryProvider;

  public PassCodePresenter_Factory(PassCodeModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {
    this.module = module;
    this.amosRepositoryProvider = amosRepositoryProvider;
    this.mailRepositoryProvider = mailRepositoryProvider;
  }

  @Override
  public PassCodePresenter get() {
    // Every get() queries both repository providers and returns a new presenter. Sharing one
    // instance is left to the caching wrapper, such as DoubleCheck, around this factory.
    return providePassCodePresenter(module, amosRepositoryProvider.get(), mailRepositoryProvider.get());
  }

  public static PassCodePresenter_Factory create(PassCodeModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {
    return new PassCodePresenter_Factory(module, amosRepositoryProvider, mailRepositoryProvider);
  }

  public static PassCodePresenter providePassCodePresenter(PassCodeModule module,
      AmosRepository amosRepository, MailRepository mailRepository) {
    // Static, so a presenter can be built from repositories already in hand without creating a
    // factory.
    return Preconditions.checkNotNull(module.createPresenter(amosRepository, mailRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
