/*
 * Supplies OutlookLoginPresenter instances on demand. get() pulls one AmosRepository and one
 * MailRepository from their providers and hands them, with the module, to the static
 * providePresenter, which delegates to WebModule and rejects a null result. Every get() builds a
 * new presenter, because WebModule constructs one each time, so any reuse has to come from a
 * wrapper around this factory.
 */
package app.login.outlook;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebPresenterFactory implements Factory<OutlookLoginPresenter> {
  public final WebModule module;

  public final Provider<AmosRepository> amosRepositoryProvider;

  public final Provider<MailRepository> mailRepositoryProvider;

  public WebPresenterFactory(WebModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {

    this.module = module;
    this.amosRepositoryProvider = amosRepositoryProvider;
    this.mailRepositoryProvider = mailRepositoryProvider;
  }

  @Override
  public OutlookLoginPresenter get() {
    // Both repositories are requested on every call, so the presenter receives whatever each
    // provider hands out at that moment.
    return providePresenter(module, amosRepositoryProvider.get(), mailRepositoryProvider.get());
  }

  public static WebPresenterFactory create(WebModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {

    return new WebPresenterFactory(module, amosRepositoryProvider,
        mailRepositoryProvider);
  }

  public static OutlookLoginPresenter providePresenter(WebModule instance,
      AmosRepository sendRepository,
      MailRepository mailRepository) {

    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.providePresenter(sendRepository, mailRepository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
