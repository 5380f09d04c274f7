/*
 * Adapts WeekModule.providePresenter to the Factory interface. Each get() pulls the repository
 * from its provider and asks the module for a new presenter, and a null presenter is rejected. The
 * factory itself builds a fresh presenter on every call. It is the component's DoubleCheck wrapper
 * that limits this to one presenter per component.
 */
package app.module.event.eventview.week.di;

import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WeekPresenterFactory implements Factory<WeekPresenter> {
  public final WeekModule module;

  public final Provider<MailRepository> repositoryProvider;

  public WeekPresenterFactory(WeekModule module, Provider<MailRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public WeekPresenter get() {
    return proxyProvidePresenter(module, repositoryProvider.get());
  }

  public static WeekPresenterFactory create(WeekModule module, Provider<MailRepository> repositoryProvider) {
    return new WeekPresenterFactory(module, repositoryProvider);
  }

  /**
   * The module call is static, so it can run without a factory instance. The null check enforces
   * the non-null contract of the provides method.
   */
  public static WeekPresenter proxyProvidePresenter(WeekModule instance, MailRepository repository) {
    return Preconditions.checkNotNull(instance.providePresenter(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
