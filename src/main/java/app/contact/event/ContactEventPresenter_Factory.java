/*
 * Supplies contact event presenters by taking a mail repository from its provider and passing it
 * to the module, rejecting a null result.
 */
package app.contact.event;

import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContactEventPresenter_Factory implements Factory<ContactEventPresenter> {
  public final ContactEventModule module;

  public final Provider<MailRepository> repositoryProvider;

  public ContactEventPresenter_Factory(
      ContactEventModule module, Provider<MailRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ContactEventPresenter get() {
    // Fetches the repository and builds a new presenter on each call; caching is up to the
    // wrapping provider.
    return providePresenterInstance(module, repositoryProvider.get());
  }

  public static ContactEventPresenter_Factory create(
      ContactEventModule module, Provider<MailRepository> repositoryProvider) {
    return new ContactEventPresenter_Factory(module, repositoryProvider);
  }

  public static ContactEventPresenter providePresenterInstance(
      ContactEventModule module, MailRepository repository) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.providePresenter(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
