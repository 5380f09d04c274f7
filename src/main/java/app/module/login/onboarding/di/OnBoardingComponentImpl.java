/*
 * Wires the onboarding screen. The builder requires an OnBoardingModule and an AppComponent. The
 * constructor then creates providers that read both repositories from the AppComponent, and a
 * memoizing presenter provider layered over OnBoardingPresenterFactory. inject() binds that
 * presenter to the activity through ActivityInjector. Because DoubleCheck wraps the presenter
 * provider, every inject on one component instance receives the same presenter, and the
 * repositories are requested from the AppComponent only when that presenter is first built.
 */
package app.module.login.onboarding.di;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.login.onboarding.OnBoardingActivity;

import app.di.AppComponent;
import app.mvp.ActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OnBoardingComponentImpl implements OnBoardingComponent {
  public Provider<AmosRepository> amosRepositoryProvider;

  public Provider<MailRepository> mailRepositoryProvider;

  public Provider<OnBoardingPresenter> presenterProvider;

  public OnBoardingComponentImpl(OnBoardingModule onBoardingModuleParam,
      AppComponent appComponentParam) {

    // initialize has to run before any inject, because injectActivity reads presenterProvider,
    // which stays null until this point.
    initialize(onBoardingModuleParam, appComponentParam);

  }

  public static OnBoardingComponentBuilder builder() {
    return new OnBoardingComponentBuilder();
  }

  @Override
  public void inject(OnBoardingActivity onBoardingActivity) {
    injectActivity(onBoardingActivity);
  }

  @SuppressWarnings("unchecked")
  public final void initialize(OnBoardingModule onBoardingModuleParam,
      AppComponent appComponentParam) {

    this.amosRepositoryProvider = new OnBoardingAmosRepositoryProvider(appComponentParam);
    this.mailRepositoryProvider = new OnBoardingMailRepositoryProvider(appComponentParam);
    // DoubleCheck keeps the first presenter the factory builds and returns it on later get()
    // calls, so this component never creates a second one.
    this.presenterProvider = DoubleCheck.provider(OnBoardingPresenterFactory.create(onBoardingModuleParam, amosRepositoryProvider, mailRepositoryProvider));
  }

  public final OnBoardingActivity injectActivity(OnBoardingActivity instance) {

    // The first request here is what builds the presenter and pulls both repositories from the
    // AppComponent.
    ActivityInjector.<OnBoardingPresenter>bindPresenter(instance, presenterProvider.get());
    return instance;
  }

  public static class OnBoardingAmosRepositoryProvider implements Provider<AmosRepository> {
    public final AppComponent appComponent;

    public OnBoardingAmosRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AmosRepository get() {
      // Throws NullPointerException if the AppComponent yields no repository.
      return Preconditions.checkNotNull(appComponent.getAmosRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class OnBoardingMailRepositoryProvider implements Provider<MailRepository> {
    public final AppComponent appComponent;

    public OnBoardingMailRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MailRepository get() {
      return Preconditions.checkNotNull(appComponent.getMailRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class OnBoardingComponentBuilder {
    public OnBoardingModule onBoardingModule;

    public AppComponent appComponent;

    public OnBoardingComponentBuilder() {
    }

    public OnBoardingComponentBuilder onBoardingModule(OnBoardingModule onBoardingModule) {
      // A null module is rejected at this point rather than at build().
      this.onBoardingModule = Preconditions.checkNotNull(onBoardingModule);
      return this;
    }

    public OnBoardingComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public OnBoardingComponent build() {
      // Throws IllegalStateException naming the missing type when a setter was never called.
      Preconditions.checkBuilderRequirement(onBoardingModule, OnBoardingModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new OnBoardingComponentImpl(onBoardingModule, appComponent);
    }
  }
}
