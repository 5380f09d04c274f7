/*
 * Supplies contact detail presenters by taking a mail repository from its provider and passing it
 * to the module, rejecting a null result.
 */
package app.contact.detail;

import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContactDetailPresenter_Factory implements Factory<ContactDetailPresenter> {
  public final ContactDetailModule module;

  public final Provider<MailRepository> repositoryProvider;

  public ContactDetailPresenter_Factory(
      ContactDetailModule module, Provider<MailRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ContactDetailPresenter get() {
    // Fetches the repository and builds a new presenter on every call; caching is left to the
    // wrapping provider.
    return providePresenterInstance(module, repositoryProvider.get());
  }

  public static ContactDetailPresenter_Factory create(
      ContactDetailModule module, Provider<MailRepository> repositoryProvider) {
    return new ContactDetailPresenter_Factory(module, repositoryProvider);
  }

  public static ContactDetailPresenter providePresenterInstance(
      ContactDetailModule module, MailRepository repository) {
    // Throws a NullPointerException with this message when the module returns null, so a null
    // presenter never escapes.
    return Preconditions.checkNotNull(
        module.providePresenter(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
