/*
 * Adapts ChooseLoginModule.providePresenter to a Provider. get pulls both repositories from their
 * providers and passes them to the module, and the static providePresenter rejects a null
 * presenter by throwing NullPointerException through checkNotNull. The component builds instances
 * through create.
 */
package app.login.choose;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChooseLoginModule_ProvidePresenterFactory implements Factory<ChooseLoginPresenter> {
  public final ChooseLoginModule module;

  public final Provider<AmosRepository> amosRepositoryProvider;

  public final Provider<MailRepository> mailRepositoryProvider;

  public ChooseLoginModule_ProvidePresenterFactory(
      ChooseLoginModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {
    this.module = module;
    this.amosRepositoryProvider = amosRepositoryProvider;
    this.mailRepositoryProvider = mailRepositoryProvider;
  }

  @Override
  public ChooseLoginPresenter get() {
    // Resolves both repositories again on every call. Any caching comes from the caller that wraps
    // this factory.
    return providePresenter(module, amosRepositoryProvider.get(), mailRepositoryProvider.get());
  }

  public static ChooseLoginModule_ProvidePresenterFactory create(
      ChooseLoginModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {
    return new ChooseLoginModule_ProvidePresenterFactory(module, amosRepositoryProvider, mailRepositoryProvider);
  }

  public static ChooseLoginPresenter providePresenter(
      ChooseLoginModule instance,
      AmosRepository amosRepository,
      MailRepository mailRepository) {
    return Preconditions.checkNotNull(instance.providePresenter(amosRepository, mailRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
