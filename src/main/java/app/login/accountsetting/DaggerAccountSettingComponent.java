/*
 * Dagger-style component for the account setting screen. The builder requires both a module and an
 * app component. Construction wires providers that pull the two repositories from the app
 * component, plus a double-checked provider around the presenter factory. inject then hands the
 * cached presenter to the activity through ActivityInjector.
 */
package app.login.accountsetting;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.login.accountsetting.AccountSettingActivity;

import app.di.AppComponent;
import app.mvp.ActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAccountSettingComponent implements AccountSettingComponent {
    public Provider<AmosRepository> amosRepositoryProvider;

    public Provider<MailRepository> mailRepositoryProvider;

    /**
     * Wrapped in DoubleCheck, so the presenter is created on the first get and the same instance
     * is returned afterwards for this component.
     */
    public Provider<AccountSettingPresenter> accountSettingPresenterProvider;

    public DaggerAccountSettingComponent(
            AccountSettingModule accountSettingModuleParam, AppComponent appComponentParam) {
        initialize(accountSettingModuleParam, appComponentParam);
    }

    /**
     * The returned builder needs both accountSettingModule and appComponent set before build.
     */
    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    public final void initialize(
            final AccountSettingModule accountSettingModuleParam, final AppComponent appComponentParam) {
        // The repository providers must exist before the factory is created, since the factory
        // keeps references to them. The repositories themselves are fetched only when the
        // factory's get runs, which DoubleCheck limits to the first request.
        this.amosRepositoryProvider =
                new AmosRepositoryProvider(appComponentParam);
        this.mailRepositoryProvider =
                new MailRepositoryProvider(appComponentParam);
        this.accountSettingPresenterProvider =
                DoubleCheck.provider(
                        AccountSettingModule_ProvidePresenterFactory.create(
                                accountSettingModuleParam,
                                amosRepositoryProvider,
                                mailRepositoryProvider));
    }

    @Override
    public void inject(AccountSettingActivity activity) {
        injectAccountSettingActivity(activity);
    }

    public final AccountSettingActivity injectAccountSettingActivity(
            AccountSettingActivity instance) {
        // Repeated injections through this component, such as a recreated activity, receive the
        // same presenter because of the DoubleCheck wrapper.
        ActivityInjector.injectPresenter(instance, accountSettingPresenterProvider.get());
        return instance;
    }

    public static final class Builder {
        public AccountSettingModule accountSettingModule;

        public AppComponent appComponent;

        public Builder() {
        }

        /**
         * A missing module or app component throws IllegalStateException naming the class. Passing
         * null to either setter throws NullPointerException at once, before build is reached.
         */
        public AccountSettingComponent build() {
            if (accountSettingModule == null) {
                throw new IllegalStateException(AccountSettingModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerAccountSettingComponent(accountSettingModule, appComponent);
        }

        public Builder accountSettingModule(AccountSettingModule accountSettingModule) {
            this.accountSettingModule = Preconditions.checkNotNull(accountSettingModule);
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }

    /**
     * Adapts the app component's repository getter to a Provider, turning a null result into
     * NullPointerException instead of passing null on.
     */
    public static class AmosRepositoryProvider implements Provider<AmosRepository> {
        public final AppComponent appComponent;

        public AmosRepositoryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public AmosRepository get() {
            AmosRepository amosRepository = appComponent.getAmosRepository();
            if (amosRepository == null) {
                throw new NullPointerException(
                        "Cannot return null from a non-@Nullable component method");
            }
            return amosRepository;
        }
    }

    /**
     * Works the same way for the mail repository getter. Each get calls the app component again
     * and caches nothing itself.
     */
    public static class MailRepositoryProvider implements Provider<MailRepository> {
        public final AppComponent appComponent;

        public MailRepositoryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public MailRepository get() {
            MailRepository mailRepository = appComponent.getMailRepository();
            if (mailRepository == null) {
                throw new NullPointerException(
                        "Cannot return null from a non-@Nullable component method");
            }
            return mailRepository;
        }
    }
}
