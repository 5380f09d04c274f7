/*
 * Produces an OpenSourcePresenter when asked. It fetches both repositories from their providers
 * and delegates construction to OpenSourceModule; a null from the module is rejected with a
 * NullPointerException.
 */
package app.module.setting.opensource;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OpenSourcePresenter_Factory implements Factory<OpenSourcePresenter> {
  public final OpenSourceModule module;

  public final Provider<AmosRepository> amosRepositoryProvider;

  public final Provider<MailRepository> mailRepositoryProvider;

  public OpenSourcePresenter_Factory(OpenSourceModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {
    this.module = module;
    this.amosRepositoryProvider = amosRepositoryProvider;
    this.mailRepositoryProvider = mailRepositoryProvider;
  }

  @Override
  public OpenSourcePresenter get() {
    // Each get() calls both repository providers and creates a fresh presenter. A single shared
    // instance comes only from a caching wrapper such as DoubleCheck placed around this factory.
    return provideOpenSourcePresenter(module, amosRepositoryProvider.get(), mailRepositoryProvider.get());
  }

  public static OpenSourcePresenter_Factory create(OpenSourceModule module,
      Provider<AmosRepository> amosRepositoryProvider,
      Provider<MailRepository> mailRepositoryProvider) {
    return new OpenSourcePresenter_Factory(module, amosRepositoryProvider, mailRepositoryProvider);
  }

  public static OpenSourcePresenter provideOpenSourcePresenter(OpenSourceModule module,
      AmosRepository amosRepository, MailRepository mailRepository) {
    // Static so that callers already holding both repositories can build the presenter without a
    // factory instance.
    return Preconditions.checkNotNull(module.createPresenter(amosRepository, mailRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
