/*
 * Creates ReminderEventPresenter instances for the component. It reads a MailRepository from its
 * provider and passes it, with the held module, to the static providePresenter. Each get builds a
 * new presenter; reuse comes from the DoubleCheck wrapper that the component places around this
 * factory.
 */
package app.ui.reminder;

import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ReminderEventPresenterFactory implements Factory<ReminderEventPresenter> {
  public final ReminderEventModule module;

  public final Provider<MailRepository> mailRepositoryProvider;

  public ReminderEventPresenterFactory(ReminderEventModule module,
      Provider<MailRepository> mailRepositoryProvider) {
    this.module = module;
    this.mailRepositoryProvider = mailRepositoryProvider;
  }

  @Override
  public ReminderEventPresenter get() {
    // The provider is consulted on every call, so a null repository fails there before the module
    // runs.
    return providePresenter(module, mailRepositoryProvider.get());
  }

  public static ReminderEventPresenterFactory create(ReminderEventModule module,
      Provider<MailRepository> mailRepositoryProvider) {
    return new ReminderEventPresenterFactory(module, mailRepositoryProvider);
  }

  /**
   * Static form used by get(); it delegates to the module and passes the result through
   * Preconditions.checkNotNull.
   */
  public static ReminderEventPresenter providePresenter(ReminderEventModule instance,
      MailRepository mailRepository) {
    return Preconditions.checkNotNull(instance.providePresenter(mailRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
