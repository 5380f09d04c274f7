/*
 * Dagger factory that creates a SplashPresenter by fetching the repository and passing it to
 * SplashModule.providePresenter.
 */
package app.splash.di;

import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SplashPresenterFactory implements Factory<SplashPresenter> {
  public final SplashModule module;

  public final Provider<MailRepository> repositoryProvider;

  public SplashPresenterFactory(SplashModule module,
      Provider<MailRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SplashPresenter get() {
    // Each call fetches the repository and builds a new presenter; any caching is left to the
    // caller, as DaggerSplashComponent does with DoubleCheck.
    return providePresenter(module, repositoryProvider.get());
  }

  public static SplashPresenterFactory create(SplashModule module,
      Provider<MailRepository> repositoryProvider) {
    return new SplashPresenterFactory(module, repositoryProvider);
  }

  public static SplashPresenter providePresenter(SplashModule instance,
      MailRepository repository) {
    // A null presenter from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providePresenter(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
