/*
 * Builds a WeekPresenter by calling WeekModule.providePresenter with both repositories, each taken
 * from its provider on every get call. The factory caches nothing; DaggerWeekComponent adds the
 * caching. If the module returns null, the factory throws a NullPointerException with the given
 * message.
 */
package app.module.event.week.di;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WeekPresenterFactory implements Factory<WeekPresenter> {
  public final WeekModule module;

  public final Provider<AmosRepository> amosRepositoryProvider;

  public final Provider<MailRepository> mailRepositoryProvider;

  public WeekPresenterFactory(WeekModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {
    this.module = module;
    this.amosRepositoryProvider = amosRepositoryProvider;
    this.mailRepositoryProvider = mailRepositoryProvider;
  }

  @Override
  public WeekPresenter get() {
    // Both repositories are read from their providers before the module is called, so a null from
    // either provider's check fails here before any presenter is built.
    return proxyProvidePresenter(module, amosRepositoryProvider.get(), mailRepositoryProvider.get());
  }

  public static WeekPresenterFactory create(WeekModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {
    return new WeekPresenterFactory(module, amosRepositoryProvider, mailRepositoryProvider);
  }

  public static WeekPresenter proxyProvidePresenter(WeekModule instance, AmosRepository amosRepository, MailRepository mailRepository) {
    return Preconditions.checkNotNull(instance.providePresenter(amosRepository, mailRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
