/*
 * Supplies CreateEventPresenter instances for injection. Each get() pulls repository instances
 * from both providers and passes them to CreateEventModule.providePresenter, which adds the
 * module's view and scheduler provider.
 */
package app.feature.mail.ui.event.create;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CreateEventPresenter_Factory implements Factory<CreateEventPresenter> {
  public final CreateEventModule module;

  public final Provider<AmosRepository> amosRepositoryProvider;

  public final Provider<MailRepository> mailRepositoryProvider;

  public CreateEventPresenter_Factory(CreateEventModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {
    this.module = module;
    this.amosRepositoryProvider = amosRepositoryProvider;
    this.mailRepositoryProvider = mailRepositoryProvider;
  }

  @Override
  public CreateEventPresenter get() {
    // Providers are resolved on every call, so a new presenter is built each time unless a caller
    // caches it.
    return provideCreateEventPresenter(module, amosRepositoryProvider.get(), mailRepositoryProvider.get());
  }

  /**
   * Only stores the module and providers; nothing is resolved until get().
   */
  public static CreateEventPresenter_Factory create(CreateEventModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {
    return new CreateEventPresenter_Factory(module, amosRepositoryProvider, mailRepositoryProvider);
  }

  /**
   * A null presenter from the module is rejected with a NullPointerException carrying the message
   * below.
   */
  public static CreateEventPresenter provideCreateEventPresenter(CreateEventModule instance,
      AmosRepository amosRepository, MailRepository mailRepository) {
    return Preconditions.checkNotNull(instance.providePresenter(amosRepository, mailRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
