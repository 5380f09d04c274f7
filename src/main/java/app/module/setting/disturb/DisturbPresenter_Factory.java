/*
 * Builds a DisturbPresenter on request. It pulls both repositories from their providers and asks
 * DisturbModule to create the presenter, rejecting a null result with a NullPointerException.
 */
package app.module.setting.disturb;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DisturbPresenter_Factory implements Factory<DisturbPresenter> {
  public final DisturbModule module;

  public final Provider<AmosRepository> amosRepositoryProvider;

  public final Provider<MailRepository> mailRepositoryProvider;

  public DisturbPresenter_Factory(DisturbModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {
    this.module = module;
    this.amosRepositoryProvider = amosRepositoryProvider;
    this.mailRepositoryProvider = mailRepositoryProvider;
  }

  @Override
  public DisturbPresenter get() {
    // Both repository providers are called on every get(), and each call builds a new presenter.
    // Reuse comes only from a wrapper such as DoubleCheck that the caller places around this
    // factory.
    return provideDisturbPresenter(module, amosRepositoryProvider.get(), mailRepositoryProvider.get());
  }

  public static DisturbPresenter_Factory create(DisturbModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {
    return new DisturbPresenter_Factory(module, amosRepositoryProvider, mailRepositoryProvider);
  }

  public static DisturbPresenter provideDisturbPresenter(DisturbModule module,
      AmosRepository amosRepository, MailRepository mailRepository) {
    // Usable without a factory instance, by code that already holds both repositories.
    return Preconditions.checkNotNull(module.createPresenter(amosRepository, mailRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
