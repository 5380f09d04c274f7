/*
 * Builds the splash screen's dependency graph: the builder collects a SplashModule and an
 * AppComponent, the constructor wires the providers, and inject gives an activity its presenter.
 * The mail repository is fetched from the AppComponent only when needed. The presenter provider is
 * wrapped in DoubleCheck, so one component creates at most one SplashPresenter and shares it
 * across every inject call.
 */
package app.splash.di;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.splash.SplashActivity;

import app.di.AppComponent;
import app.mvp.ActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSplashComponent implements SplashComponent {
  public Provider<MailRepository> repositoryProvider;

  public Provider<SplashPresenter> presenterProvider;

  public DaggerSplashComponent(SplashModule splashModuleParam, AppComponent appComponentParam) {
    initialize(splashModuleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  public final void initialize(final SplashModule splashModuleParam,
      final AppComponent appComponentParam) {
    // Repository lookups wait until the presenter factory runs, and DoubleCheck limits that to the
    // first presenterProvider.get().
    this.repositoryProvider = new RepositoryProvider(appComponentParam);
    this.presenterProvider =
        DoubleCheck.provider(SplashPresenterFactory.create(splashModuleParam, repositoryProvider));
  }

  @Override
  public void inject(SplashActivity activity) {
    injectSplashActivity(activity);
  }

  public final SplashActivity injectSplashActivity(SplashActivity instance) {
    // The first call builds the presenter; later calls, even for a new activity, receive that same
    // instance.
    ActivityInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  public static final class Builder {
    public SplashModule splashModule;

    public AppComponent appComponent;

    public Builder() {}

    public Builder setAppComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public Builder setSplashModule(SplashModule splashModule) {
      this.splashModule = Preconditions.checkNotNull(splashModule);
      return this;
    }

    /**
     * Both parts are required: build throws if either setter was skipped, and the setters reject
     * null at once.
     */
    public SplashComponent build() {
      Preconditions.checkBuilderRequirement(splashModule, SplashModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerSplashComponent(splashModule, appComponent);
    }
  }

  public static class RepositoryProvider implements Provider<MailRepository> {
    public final AppComponent appComponent;

    public RepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MailRepository get() {
      // A null repository from the AppComponent throws here instead of reaching the presenter.
      return Preconditions.checkNotNull(appComponent.mailRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
