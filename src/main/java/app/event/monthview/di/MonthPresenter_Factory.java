/*
 * Builds MonthPresenter instances for MonthComponentImpl. get draws one repository from each
 * provider on every call and passes them to the static provideMonthPresenter. That method hands
 * them to MonthModule.providePresenter and rejects a null result. create is a plain constructor
 * shortcut.
 */
package app.event.monthview.di;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MonthPresenter_Factory implements Factory<MonthPresenter> {
  private final MonthModule module;

  private final Provider<AmosRepository> amosRepositoryProvider;

  private final Provider<MailRepository> mailRepositoryProvider;

  public MonthPresenter_Factory(MonthModule module, Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {
    this.module = module;
    this.amosRepositoryProvider = amosRepositoryProvider;
    this.mailRepositoryProvider = mailRepositoryProvider;
  }

  @Override
  public MonthPresenter get() {
    // Because the repositories are fetched per call, each presenter built here gets whatever the
    // providers return at that moment.
    return provideMonthPresenter(module, amosRepositoryProvider.get(), mailRepositoryProvider.get());
  }

  public static MonthPresenter_Factory create(MonthModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {
    return new MonthPresenter_Factory(module, amosRepositoryProvider, mailRepositoryProvider);
  }

  public static MonthPresenter provideMonthPresenter(MonthModule instance,
      AmosRepository amosRepository, MailRepository mailRepository) {
    return Preconditions.checkNotNull(instance.providePresenter(amosRepository, mailRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
