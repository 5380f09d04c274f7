/*
 * Wires the choose-login screen's presenter from the app component's repositories and the screen's
 * module. Build it through Builder, setting both the module and the AppComponent, then call inject
 * on the activity. Both repositories are fetched from AppComponent only when the presenter is
 * first created. That one presenter is reused for every later inject on the same component.
 */
package app.login.choose;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.login.chooselogin.ChooseLoginActivity;

import app.di.AppComponent;
import app.mvp.ActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerChooseLoginComponent implements ChooseLoginComponent {
  public Provider<AmosRepository> amosRepositoryProvider;

  public Provider<MailRepository> mailRepositoryProvider;

  public Provider<ChooseLoginPresenter> presenterProvider;

  public DaggerChooseLoginComponent(ChooseLoginModule chooseLoginModuleParam,
      AppComponent appComponentParam) {
    initialize(chooseLoginModuleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  public final void initialize(final ChooseLoginModule chooseLoginModuleParam,
      final AppComponent appComponentParam) {
    this.amosRepositoryProvider = new AmosRepositoryProvider(appComponentParam);
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponentParam);
    // DoubleCheck caches the first presenter built, so every inject on this component binds the
    // same instance. The factory reads both repository providers only at that first get.
    this.presenterProvider = DoubleCheck.provider(ChooseLoginModule_ProvidePresenterFactory.create(chooseLoginModuleParam, amosRepositoryProvider, mailRepositoryProvider));
  }

  @Override
  public void inject(ChooseLoginActivity activity) {
    injectChooseLoginActivity(activity);
  }

  public final ChooseLoginActivity injectChooseLoginActivity(ChooseLoginActivity instance) {
    // On the first inject, this get is what actually creates the presenter and pulls both
    // repositories.
    ActivityInjector.bindPresenter(instance, presenterProvider.get());
    return instance;
  }

  public static final class Builder {
    public ChooseLoginModule chooseLoginModule;

    public AppComponent appComponent;

    public Builder() {
    }

    public ChooseLoginComponent build() {
      // Both inputs are required. A missing one fails here with IllegalStateException naming the
      // unset type, while passing null to a setter already fails in checkNotNull.
      if (chooseLoginModule == null) {
        throw new IllegalStateException(ChooseLoginModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerChooseLoginComponent(chooseLoginModule, appComponent);
    }

    public Builder chooseLoginModule(ChooseLoginModule chooseLoginModule) {
      this.chooseLoginModule = Preconditions.checkNotNull(chooseLoginModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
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
      // Delegates to AppComponent on each get. A null repository throws here instead of reaching
      // the presenter.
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
      // Applies the same null check as AmosRepositoryProvider, for the mail repository.
      return Preconditions.checkNotNull(appComponent.getMailRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
