/*
 * Wires the swipe-actions settings screen. The builder collects a module and an app component, the
 * constructor builds the providers, and inject hands the screen its presenter. Repository
 * providers read from the app component on each call. The presenter provider wraps
 * SwipeActionsPresenterFactory so that one presenter is created per component and reused by every
 * inject call.
 */
package e.e.a.j.i.swipeactions;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.setting.swipeactions.SwipeActionsSettingActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import app.mvp.ActivityInjector;
import app.di.AppComponent;

import javax.inject.Provider;

public final class SwipeActionsComponent implements SwipeActionsInjector {
  public Provider<AmosRepository> amosRepositoryProvider;

  public Provider<MailRepository> mailRepositoryProvider;

  public Provider<SwipeActionsPresenter> presenterProvider;

  public SwipeActionsComponent(SwipeActionsModule swipeActionsModuleParam,
      AppComponent appComponentParam) {
    initialize(swipeActionsModuleParam, appComponentParam);
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public final void initialize(final SwipeActionsModule swipeActionsModuleParam,
      final AppComponent appComponentParam) {
    // Repository providers are built first because the presenter factory below takes them as
    // arguments.
    this.amosRepositoryProvider = new AmosRepositoryProvider(appComponentParam);
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponentParam);
    
    // DoubleCheck memoizes the factory, so the first get() builds the presenter and later calls
    // return that same instance.
    this.presenterProvider = DoubleCheck.provider(SwipeActionsPresenterFactory
        .create(
          swipeActionsModuleParam,
          amosRepositoryProvider,
          mailRepositoryProvider));
  }

  @Override
  public void inject(SwipeActionsSettingActivity activity) {
    injectSwipeActionsSettingActivity(activity);
  }

  public final SwipeActionsSettingActivity injectSwipeActionsSettingActivity(
      SwipeActionsSettingActivity instance) {
    // Pulling the presenter here triggers its lazy creation on the first injection.
    ActivityInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  public static final class Builder {
    public SwipeActionsModule swipeActionsModule;
    public AppComponent appComponent;

    public Builder() {}

    public Builder module(SwipeActionsModule swipeActionsModuleParam) {
      // A null module is rejected at once with NullPointerException, before build is reached.
      this.swipeActionsModule = Preconditions.checkNotNull(swipeActionsModuleParam);
      return this;
    }

    public Builder appComponent(AppComponent appComponentParam) {
      this.appComponent = Preconditions.checkNotNull(appComponentParam);
      return this;
    }

    /**
     * Both module and appComponent must be set first; if either is missing,
     * checkBuilderRequirement throws IllegalStateException instead of building a half-wired
     * component.
     */
    public SwipeActionsInjector build() {
      Preconditions.checkBuilderRequirement(swipeActionsModule, SwipeActionsModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new SwipeActionsComponent(swipeActionsModule, appComponent);
    }
  }

  public static class AmosRepositoryProvider implements Provider<AmosRepository> {
    public final AppComponent appComponent;

    public AmosRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AmosRepository get() {
      // The app component is queried on every get(), so any caching is up to it; a null result
      // throws NullPointerException with the message shown.
      return Preconditions.checkNotNull(appComponent.amosRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class MailRepositoryProvider implements Provider<MailRepository> {
    public final AppComponent appComponent;

    public MailRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MailRepository get() {
      return Preconditions.checkNotNull(appComponent.mailRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
