/*
 * Assembles the open-source screen. The builder gathers an OpenSourceModule and an AppComponent,
 * initialize links repository providers to the presenter factory, and inject passes the presenter
 * to the activity via ActivityInjector. Repositories are looked up from AppComponent lazily, each
 * time a provider is asked. The presenter provider is memoized by DoubleCheck, so every inject
 * call on one component receives the same OpenSourcePresenter. Both builder parts must be supplied
 * before build().
 */
package app.module.setting.opensource;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.setting.opensource.OpenSourceActivity;
import app.di.AppComponent;
import app.mvp.ActivityInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerOpenSourceComponent implements OpenSourceComponent {
  public Provider<AmosRepository> amosRepositoryProvider;

  public Provider<MailRepository> mailRepositoryProvider;

  public Provider<OpenSourcePresenter> presenterProvider;

  public DaggerOpenSourceComponent(OpenSourceModule openSourceModuleParam, AppComponent appComponentParam) {

    initialize(openSourceModuleParam, appComponentParam);
  }

  public static DaggerOpenSourceComponentBuilder builder() {
    return new DaggerOpenSourceComponentBuilder();
  }

  /**
   * The repository providers have to be assigned first, because the factory stores the provider
   * objects it is given. No repository is fetched until the presenter is first needed.
   */
  public final void initialize(final OpenSourceModule openSourceModuleParam, AppComponent appComponentParam) {
    this.amosRepositoryProvider = new AmosRepositoryProvider(appComponentParam);
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponentParam);
    this.presenterProvider =
        DoubleCheck.provider(
                OpenSourcePresenter_Factory.create(
                    openSourceModuleParam, amosRepositoryProvider, mailRepositoryProvider));
  }

  @Override
  public void inject(OpenSourceActivity activity) {
    injectOpenSourceActivity(activity);
  }

  public final OpenSourceActivity injectOpenSourceActivity(
      OpenSourceActivity instance) {
    // Only the first call to get() creates a presenter. Afterwards DoubleCheck returns that same
    // instance for any activity injected by this component.
    ActivityInjector.inject(instance, presenterProvider.get());
    return instance;
  }

  public static final class DaggerOpenSourceComponentBuilder {
    public OpenSourceModule openSourceModule;

    public AppComponent appComponent;

    public DaggerOpenSourceComponentBuilder() {}

    public OpenSourceComponent build() {
      // A builder missing either part fails here with an exception naming the absent class.
      // Without this check, a null would surface later, when the providers are first used.
      Preconditions.checkBuilderRequirement(openSourceModule, OpenSourceModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerOpenSourceComponent(openSourceModule, appComponent);
    }

    public DaggerOpenSourceComponentBuilder openSourceModule(OpenSourceModule openSourceModule) {
      this.openSourceModule = Preconditions.checkNotNull(openSourceModule);
      return this;
    }

    public DaggerOpenSourceComponentBuilder appComponent(AppComponent appComponent) {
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
    public com.galtavel.app.data.source.AmosRepository get() {
      return Preconditions.checkNotNull(appComponent.amosRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class MailRepositoryProvider implements Provider<MailRepository> {
    public final AppComponent appComponent;

    public MailRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public com.galtavel.app.data.source.MailRepository get() {
      return Preconditions.checkNotNull(appComponent.mailRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
