/*
 * Builds a MonthPresenter by calling MonthModule.providePresenter with a repository taken from its
 * provider on every get call. The factory caches nothing itself; DaggerMonthComponent wraps it in
 * DoubleCheck for that. If the module returns null, the factory throws a NullPointerException.
 */
package app.module.event.month.di;

import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MonthPresenterFactory implements Factory<MonthPresenter> {
  public final MonthModule module;

  public final Provider<MailRepository> repositoryProvider;

  public MonthPresenterFactory(MonthModule module,
      Provider<MailRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MonthPresenter get() {
    return proxyProvidePresenter(module, repositoryProvider.get());
  }

  public static MonthPresenterFactory create(MonthModule module,
      Provider<MailRepository> repositoryProvider) {
    return new MonthPresenterFactory(module, repositoryProvider);
  }

  public static MonthPresenter proxyProvidePresenter(MonthModule instance, MailRepository repository) {
    return Preconditions.checkNotNull(instance.providePresenter(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
