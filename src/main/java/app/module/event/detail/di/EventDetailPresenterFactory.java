/*
 * Factory that creates EventDetailPresenter instances by pulling a MailRepository from its
 * provider and passing it to the module's providePresenter. Each get() builds a new presenter, so
 * callers such as EventDetailComponent wrap it in DoubleCheck to keep one.
 */
package app.module.event.detail.di;

import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventDetailPresenterFactory implements Factory<EventDetailPresenter> {
  public final EventDetailModule module;

  public final Provider<MailRepository> mailRepositoryProvider;

  public EventDetailPresenterFactory(EventDetailModule module,
      Provider<MailRepository> mailRepositoryProvider) {
    this.module = module;
    this.mailRepositoryProvider = mailRepositoryProvider;
  }

  @Override
  public EventDetailPresenter get() {
    return providePresenter(module, mailRepositoryProvider.get());
  }

  public static EventDetailPresenterFactory create(EventDetailModule module,
      Provider<MailRepository> mailRepositoryProvider) {
    return new EventDetailPresenterFactory(module, mailRepositoryProvider);
  }

  public static EventDetailPresenter providePresenter(EventDetailModule instance,
      MailRepository mailRepository) {
    // A null presenter from the module is turned into a NullPointerException with this message
    // instead of being returned.
    return Preconditions.checkNotNull(instance.providePresenter(mailRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
