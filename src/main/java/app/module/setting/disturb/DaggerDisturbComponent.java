/*
 * Wires the do-not-disturb settings screen together. The builder collects a DisturbModule and an
 * AppComponent, the constructor turns them into a chain of providers, and inject hands the
 * activity its presenter through ActivityInjector. The repository providers ask AppComponent again
 * on every get(). The presenter provider is wrapped in DoubleCheck, so one component makes at most
 * one DisturbPresenter, and repeated inject calls share it. Obtain instances through builder()
 * with both parts set, or build() throws.
 */
package app.module.setting.disturb;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.setting.disturb.DisturbSettingActivity;
import app.di.AppComponent;
import app.mvp.ActivityInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerDisturbComponent implements DisturbComponent {
  public Provider<AmosRepository> amosRepositoryProvider;

  public Provider<MailRepository> mailRepositoryProvider;

  public Provider<DisturbPresenter> disturbPresenterProvider;

  public DaggerDisturbComponent(DisturbModule disturbModuleParam, AppComponent appComponentParam) {

    initialize(disturbModuleParam, appComponentParam);
  }

  public static DaggerDisturbComponentBuilder builder() {
    return new DaggerDisturbComponentBuilder();
  }

  /**
   * Order matters here: the repository providers must exist before they are handed to
   * DisturbPresenter_Factory.create, which keeps those references. Nothing is fetched from
   * AppComponent yet; that waits until the presenter is first requested.
   */
  public final void initialize(final DisturbModule disturbModuleParam, AppComponent appComponentParam) {
    this.amosRepositoryProvider = new AmosRepositoryProvider(appComponentParam);
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponentParam);
    this.disturbPresenterProvider =
        DoubleCheck.provider(
                DisturbPresenter_Factory.create(
                    disturbModuleParam, amosRepositoryProvider, mailRepositoryProvider));
  }

  @Override
  public void inject(DisturbSettingActivity disturbSettingActivity) {
    injectDisturbSettingActivity(disturbSettingActivity);
  }

  public final DisturbSettingActivity injectDisturbSettingActivity(
      DisturbSettingActivity instance) {
    // The first get() builds the presenter through the factory and the module. Later calls return
    // the instance cached by DoubleCheck, even for a different activity object.
    ActivityInjector.inject(instance, disturbPresenterProvider.get());
    return instance;
  }

  public static final class DaggerDisturbComponentBuilder {
    public DisturbModule disturbModule;

    public AppComponent appComponent;

    public DaggerDisturbComponentBuilder() {}

    public DisturbComponent build() {
      // Both required parts are checked before construction, so a builder missing disturbModule or
      // appComponent fails here with an exception naming that class, not later inside initialize.
      Preconditions.checkBuilderRequirement(disturbModule, DisturbModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerDisturbComponent(disturbModule, appComponent);
    }

    public DaggerDisturbComponentBuilder disturbModule(DisturbModule disturbModule) {
      this.disturbModule = Preconditions.checkNotNull(disturbModule);
      return this;
    }

    public DaggerDisturbComponentBuilder appComponent(AppComponent appComponent) {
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
