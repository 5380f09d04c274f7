/*
 * Supplies OnBoardingPresenter instances. get() pulls both repositories from their providers and
 * passes them, with the module, to the static providePresenter, which delegates to
 * OnBoardingModule and rejects a null result. Every get() builds a new presenter;
 * OnBoardingComponentImpl wraps this factory in DoubleCheck so that only one is built per
 * component.
 */
package app.module.login.onboarding.di;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OnBoardingPresenterFactory implements Factory<OnBoardingPresenter> {
  public final OnBoardingModule module;

  public final Provider<AmosRepository> amosRepositoryProvider;

  public final Provider<MailRepository> mailRepositoryProvider;

  public OnBoardingPresenterFactory(OnBoardingModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {

    this.module = module;
    this.amosRepositoryProvider = amosRepositoryProvider;
    this.mailRepositoryProvider = mailRepositoryProvider;
  }

  @Override
  public OnBoardingPresenter get() {
    // The Amos repository goes into the parameter the module calls sendRepository.
    return providePresenter(module, amosRepositoryProvider.get(), mailRepositoryProvider.get());
  }

  public static OnBoardingPresenterFactory create(OnBoardingModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {

    return new OnBoardingPresenterFactory(module, amosRepositoryProvider, mailRepositoryProvider);
  }

  public static OnBoardingPresenter providePresenter(OnBoardingModule instance,
      AmosRepository sendRepository,
      MailRepository mailRepository) {

    // Throws NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.providePresenter(sendRepository, mailRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
