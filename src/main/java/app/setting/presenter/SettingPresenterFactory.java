/*
 * Builds a SettingPresenter by taking one repository from each provider and passing both to
 * SettingModule.createPresenter. get() resolves the providers on every call, so any caching lies
 * with the caller, such as the DoubleCheck wrapper in SettingComponent.
 */
package app.setting.presenter;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingPresenterFactory implements Factory<SettingPresenter> {
  private final SettingModule module;

  private final Provider<AmosRepository> amosProvider;

  private final Provider<MailRepository> mailProvider;

  public SettingPresenterFactory(SettingModule module, Provider<AmosRepository> amosProvider,
      Provider<MailRepository> mailProvider) {
    this.module = module;
    this.amosProvider = amosProvider;
    this.mailProvider = mailProvider;
  }

  /**
   * A null result from createPresenter throws NullPointerException with the given message.
   */
  @Override
  public SettingPresenter get() {
    return Preconditions.checkNotNull(
        module.createPresenter(amosProvider.get(), mailProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SettingPresenterFactory create(SettingModule module,
      Provider<AmosRepository> amosProvider, Provider<MailRepository> mailProvider) {
    return new SettingPresenterFactory(module, amosProvider, mailProvider);
  }

  /**
   * Proxies {@link SettingModule#createPresenter(AmosRepository, MailRepository)}.
   */
  public static SettingPresenter provideSettingPresenter(SettingModule instance,
      AmosRepository amos, MailRepository mail) {
    // Same null check, for callers that already hold the module and both repositories.
    return Preconditions.checkNotNull(instance.createPresenter(amos, mail), "Cannot return null from a non-@Nullable @Provides method");
  }
}
