/*
 * Creates SignaturePresenter instances for the component. It takes a MailRepository from its
 * provider and hands it, with the held module, to the static providePresenter. Each get yields a
 * new presenter; the component's DoubleCheck wrapper is what makes one instance shared.
 */
package app.ui.signature.account;

import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SignaturePresenterFactory implements Factory<SignaturePresenter> {
  public final SignatureModule module;

  public final Provider<MailRepository> mailRepositoryProvider;

  public SignaturePresenterFactory(SignatureModule module,
      Provider<MailRepository> mailRepositoryProvider) {
    this.module = module;
    this.mailRepositoryProvider = mailRepositoryProvider;
  }

  @Override
  public SignaturePresenter get() {
    // The provider is read on every call, so a null repository fails there before the module is
    // asked.
    return providePresenter(module, mailRepositoryProvider.get());
  }

  public static SignaturePresenterFactory create(SignatureModule module,
      Provider<MailRepository> mailRepositoryProvider) {
    return new SignaturePresenterFactory(module, mailRepositoryProvider);
  }

  /**
   * Static form used by get(); it delegates to the module and passes the result through
   * Preconditions.checkNotNull.
   */
  public static SignaturePresenter providePresenter(SignatureModule instance,
      MailRepository mailRepository) {
    return Preconditions.checkNotNull(instance.providePresenter(mailRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
