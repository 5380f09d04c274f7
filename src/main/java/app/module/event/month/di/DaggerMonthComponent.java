/*
 * Connects a MonthFragment to its presenter. The builder collects a MonthModule and an
 * AppComponent and checks both, and the constructor turns them into providers. inject then hands
 * the fragment a presenter through ActivityPresenterBinder. Each time the repository is needed it
 * is read again from AppComponent, but the presenter provider is wrapped in DoubleCheck, so every
 * inject call on one component instance binds the same MonthPresenter.
 */
package app.module.event.month.di;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.event.eventview.month.viewpager.MonthFragment;

import app.di.AppComponent;
import app.mvp.ActivityPresenterBinder;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerMonthComponent implements MonthComponent {
  public Provider<MailRepository> mailRepositoryProvider;

  public Provider<MonthPresenter> presenterProvider;

  public DaggerMonthComponent(MonthModule monthModuleParam, AppComponent appComponentParam) {

    initialize(monthModuleParam, appComponentParam);
  }

  public static MonthComponentBuilder builder() {
    return new MonthComponentBuilder();
  }

  @SuppressWarnings("unchecked")
  public final void initialize(final MonthModule monthModuleParam, final AppComponent appComponentParam) {
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponentParam);
    // DoubleCheck caches the first result, so MonthModule.providePresenter runs at most once per
    // component instance.
    this.presenterProvider =
        DoubleCheck.provider(MonthPresenterFactory.create(monthModuleParam, mailRepositoryProvider));
  }

  public final MonthFragment injectMonthFragment(MonthFragment instance) {
    ActivityPresenterBinder.bindPresenter(
        instance, presenterProvider.get());
    return instance;
  }

  @Override
  public void inject(MonthFragment monthFragment) {
    injectMonthFragment(monthFragment);
  }

  public static class MailRepositoryProvider implements Provider<MailRepository> {
    public final AppComponent appComponent;

    public MailRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MailRepository get() {
      // If AppComponent returns null, this throws a NullPointerException with this message instead
      // of passing null on to the presenter.
      return Preconditions.checkNotNull(appComponent.mailRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class MonthComponentBuilder {
    public MonthModule monthModule;

    public AppComponent appComponent;

    public MonthComponentBuilder() {}

    public MonthComponent build() {
      // Each setter rejects a null argument, and build throws if either setter was never called,
      // so a component always has both inputs.
      Preconditions.checkBuilderRequirement(monthModule, MonthModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerMonthComponent(monthModule, appComponent);
    }

    public MonthComponentBuilder monthModule(MonthModule monthModule) {
      this.monthModule = Preconditions.checkNotNull(monthModule);
      return this;
    }

    public MonthComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
