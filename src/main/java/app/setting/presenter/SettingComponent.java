/*
 * Wires the settings screen's presenter into a SettingActivity. The Builder collects a
 * SettingModule and an AppComponent, and build() hands both to initialize(). initialize() wraps
 * the AppComponent's two repositories in providers and chains them into SettingPresenterFactory.
 * That factory is wrapped in DoubleCheck, so the presenter is created on the first inject() and
 * the same instance is reused for every later injection through this component.
 */
package app.setting.presenter;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.setting.SettingActivity;

import app.di.AppComponent;
import app.mvp.ActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingComponent implements SettingInjector {
  private Provider<AmosRepository> amosRepositoryProvider;

  private Provider<MailRepository> mailRepositoryProvider;

  private Provider<SettingPresenter> settingPresenterProvider;

  private SettingComponent(SettingModule settingModuleParam, AppComponent appComponentParam) {
    initialize(settingModuleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final SettingModule settingModuleParam,
      final AppComponent appComponentParam) {
    this.amosRepositoryProvider = new AmosRepositoryProvider(appComponentParam);
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponentParam);
    // DoubleCheck memoizes the factory: the first get() calls SettingModule.createPresenter and
    // later calls return that same object. The repository providers are assigned first because the
    // factory captures them.
    this.settingPresenterProvider = DoubleCheck.provider(SettingPresenterFactory.create(settingModuleParam, amosRepositoryProvider, mailRepositoryProvider));
  }

  @Override
  public void inject(SettingActivity activity) {
    injectSettingActivity(activity);
  }

  private SettingActivity injectSettingActivity(SettingActivity instance) {
    // Passes the memoized presenter, so two activities injected by one component share a single
    // presenter.
    ActivityInjector.injectPresenter(instance, settingPresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private SettingModule settingModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder settingModule(SettingModule settingModule) {
      this.settingModule = Preconditions.checkNotNull(settingModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * Both setters must have been called; a missing one makes checkBuilderRequirement throw
     * IllegalStateException, while passing null to a setter already fails in checkNotNull.
     */
    public SettingInjector build() {
      Preconditions.checkBuilderRequirement(settingModule, SettingModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new SettingComponent(settingModule, appComponent);
    }
  }

  private static class AmosRepositoryProvider implements Provider<AmosRepository> {
    private final AppComponent appComponent;

    AmosRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AmosRepository get() {
      // Asks the AppComponent anew on each call and throws NullPointerException with this message
      // if it yields null.
      return Preconditions.checkNotNull(appComponent.amosRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class MailRepositoryProvider implements Provider<MailRepository> {
    private final AppComponent appComponent;

    MailRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MailRepository get() {
      return Preconditions.checkNotNull(appComponent.mailRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
