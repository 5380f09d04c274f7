/*
 * Produces DayPresenter instances for the day component. get pulls a repository from the provider
 * on each call and passes it, together with the module, to the static proxyProvidePresenter. That
 * method calls the module's providePresenter and rejects a null result. create is a plain
 * constructor shortcut, and DayComponentImpl uses it to build the factory.
 */
package app.event.dayview.di;

import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DayPresenter_Factory implements Factory<DayPresenter> {
  private final DayModule module;

  private final Provider<MailRepository> repositoryProvider;

  public DayPresenter_Factory(DayModule module, Provider<MailRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DayPresenter get() {
    return proxyProvidePresenter(module, repositoryProvider.get());
  }

  public static DayPresenter_Factory create(DayModule module,
      Provider<MailRepository> repositoryProvider) {
    return new DayPresenter_Factory(module, repositoryProvider);
  }

  public static DayPresenter proxyProvidePresenter(DayModule instance,
      MailRepository repository) {
    return Preconditions.checkNotNull(instance.providePresenter(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
