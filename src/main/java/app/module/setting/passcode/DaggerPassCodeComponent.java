/*
 * Connects the passcode screen to its presenter. A builder receives a PassCodeModule and an
 * AppComponent, the constructor chains repository providers into the presenter factory, and inject
 * passes the result to the activity through ActivityInjector. Repository lookups from AppComponent
 * happen on each provider call. The presenter provider is cached by DoubleCheck, so one component
 * yields a single PassCodePresenter for all inject calls. Call build() only after setting both
 * parts.
 */
package app.module.setting.passcode;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.setting.passcode.PassCodeActivity;
import app.di.AppComponent;
import app.mvp.ActivityInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerPassCodeComponent implements PassCodeComponent {
  public Provider<AmosRepository> amosRepositoryProvider;

  public Provider<MailRepository> mailRepositoryProvider;

  public Provider<PassCodePresenter> presenterProvider;

  public DaggerPassCodeComponent(PassCodeModule passCodeModuleParam, AppComponent appComponentParam) {

    initialize(passCodeModuleParam, appComponentParam);
  }

  public static DaggerPassCodeComponentBuilder builder() {
    return new DaggerPassCodeComponentBuilder();
  }

  /**
   * The repository providers are created before the factory because the factory keeps the provider
   * references it receives. AppComponent is not queried until the presenter is first requested.
   */
  public final void initialize(final PassCodeModule passCodeModuleParam, AppComponent appComponentParam) {
    this.amosRepositoryProvider = new AmosRepositoryProvider(appComponentParam);
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponentParam);
    this.presenterProvider =
        DoubleCheck.provider(
                PassCodePresenter_Factory.create(
                    passCodeModuleParam, amosRepositoryProvider, mailRepositoryProvider));
  }

  @Override
  public void inject(PassCodeActivity activity) {
    injectPassCodeActivity(activity);
  }

  public final PassCodeActivity injectPassCodeActivity(
      PassCodeActivity instance) {
    // The first get() constructs the presenter. Every later call, including for another activity
    // instance, returns the same cached object.
    ActivityInjector.inject(instance, presenterProvider.get());
    return instance;
  }

  public static final class DaggerPassCodeComponentBuilder {
    public PassCodeModule passCodeModule;

    public AppComponent appComponent;

    public DaggerPassCodeComponentBuilder() {}

    public PassCodeComponent build() {
      // A missing passCodeModule or appComponent stops construction here with an exception naming
      // the class, instead of failing later when a provider is used.
      Preconditions.checkBuilderRequirement(passCodeModule, PassCodeModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerPassCodeComponent(passCodeModule, appComponent);
    }

    public DaggerPassCodeComponentBuilder passCodeModule(PassCodeModule passCodeModule) {
      this.passCodeModule = Preconditions.checkNotNull(passCodeModule);
      return this;
    }

    public DaggerPassCodeComponentBuilder appComponent(AppComponent appComponent) {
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
