/*
 * Wires the login screen by hand in the shape of a Dagger component. The builder requires a
 * WebModule and an AppComponent, the constructor turns them into providers, and inject hands the
 * activity its presenter. The repository providers ask the AppComponent on every get. The
 * presenter provider is wrapped in DoubleCheck, so one presenter is created per component and
 * reused by every inject call.
 */
package app.login.outlook;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.login.outlook.OutlookLoginActivity;

import app.di.AppComponent;
import app.mvp.ActivityInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OutlookLoginComponent implements OutlookLoginInjector {
  public Provider<AmosRepository> amosRepositoryProvider;

  public Provider<MailRepository> mailRepositoryProvider;

  /**
   * Memoized by DoubleCheck, so every injection from this component receives the same presenter
   * instance.
   */
  public Provider<OutlookLoginPresenter> presenterProvider;

  /**
   * Must run before inject, because all three providers are null until it does; the constructor
   * calls it so that a built component is always ready.
   */
  public void initialize(final WebModule webModuleParam, final AppComponent appComponentParam) {
    this.amosRepositoryProvider = new AmosRepositoryProvider(appComponentParam);
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponentParam);
    this.presenterProvider = 
        DoubleCheck.provider(
            WebPresenterFactory.create(webModuleParam, amosRepositoryProvider, mailRepositoryProvider));
  }

  @Override
  public void inject(OutlookLoginActivity activity) {
    injectActivity(activity);
  }

  public OutlookLoginActivity injectActivity(
      OutlookLoginActivity instance) {
    // The first call creates the presenter through the factory with both repository providers;
    // later calls return the cached instance.
    ActivityInjector.bindPresenter(instance, presenterProvider.get());
    return instance;
  }

  public OutlookLoginComponent(WebModule webModuleParam, AppComponent appComponentParam) {
    initialize(webModuleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    public WebModule loginModule;

    public AppComponent appComponent;

    public Builder() {
    }

    /**
     * Fails fast with IllegalStateException, naming the missing type, when either setter was never
     * called.
     */
    public OutlookLoginInjector build() {
      if (loginModule == null) {
        throw new IllegalStateException(WebModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new OutlookLoginComponent(loginModule, appComponent);
    }

    public Builder setLoginModule(WebModule loginModule) {
      // checkNotNull already rejects a null argument here, so the checks in build only catch a
      // setter that was skipped.
      this.loginModule = Preconditions.checkNotNull(loginModule);
      return this;
    }

    public Builder setAppComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  public static class AmosRepositoryProvider implements Provider<AmosRepository> {
    public final AppComponent appComponent;

    public AmosRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AmosRepository get() {
      // Reads the repository from the app component on every call with no caching; a null result
      // throws NullPointerException with this message.
      return Preconditions.checkNotNull(appComponent.getAmosRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class MailRepositoryProvider implements Provider<MailRepository> {
    public final AppComponent appComponent;

    public MailRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MailRepository get() {
      // Same behaviour as the account repository provider, applied to the mail repository.
      return Preconditions.checkNotNull(appComponent.getMailRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
