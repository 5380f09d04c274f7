/*
 * Dagger-style factory that builds the account setting presenter by calling the module's provide
 * method with repositories drawn from two providers. A null result from the module fails with
 * NullPointerException. create wraps the constructor, and proxyProvidePresenter runs the same
 * null-checked call with instances given directly.
 */
package app.login.accountsetting;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountSettingModule_ProvidePresenterFactory implements Factory<AccountSettingPresenter> {
    public final AccountSettingModule module;

    public final Provider<AmosRepository> amosRepositoryProvider;

    public final Provider<MailRepository> mailRepositoryProvider;

    public AccountSettingModule_ProvidePresenterFactory(
            AccountSettingModule module,
            Provider<AmosRepository> amosRepositoryProvider,
            Provider<MailRepository> mailRepositoryProvider) {
        this.module = module;
        this.amosRepositoryProvider = amosRepositoryProvider;
        this.mailRepositoryProvider = mailRepositoryProvider;
    }

    @Override
    public AccountSettingPresenter get() {
        // Each call asks both providers afresh and calls the module again, and the module
        // constructs a new presenter each time. Without a caching wrapper, every get therefore
        // yields a separate presenter.
        return
                Preconditions.checkNotNull(
                        module.provideAccountSettingPresenter(
                                amosRepositoryProvider.get(), mailRepositoryProvider.get()),
                        "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AccountSettingModule_ProvidePresenterFactory create(
            AccountSettingModule module,
            Provider<AmosRepository> amosRepositoryProvider,
            Provider<MailRepository> mailRepositoryProvider) {
        return
                new AccountSettingModule_ProvidePresenterFactory(
                        module, amosRepositoryProvider, mailRepositoryProvider);
    }

    /**
     * Takes ready repository instances instead of providers, so callers that already hold them
     * skip the Provider indirection but keep the same null check.
     */
    public static AccountSettingPresenter proxyProvidePresenter(
            AccountSettingModule instance,
            AmosRepository amosRepository,
            MailRepository mailRepository) {
        return
                Preconditions.checkNotNull(
                        instance.provideAccountSettingPresenter(amosRepository, mailRepository),
                        "Cannot return null from a non-@Nullable @Provides method");
    }
}
