/*
 * Connects a WeekEventFragment to its presenter. The builder collects a WeekModule and an
 * AppComponent and checks both, and the constructor turns them into two repository providers plus
 * a presenter provider. inject binds a presenter through ActivityPresenterBinder. Each time a
 * repository is needed it is read again from AppComponent, while DoubleCheck keeps one
 * WeekPresenter per component instance, so repeated inject calls share it.
 */
package app.module.event.week.di;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.event.eventview.week.fragment.WeekEventFragment;

import app.di.AppComponent;
import app.mvp.ActivityPresenterBinder;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerWeekComponent implements WeekComponent {
  public Provider<AmosRepository> amosRepositoryProvider;

  public Provider<MailRepository> mailRepositoryProvider;

  public Provider<WeekPresenter> presenterProvider;

  public DaggerWeekComponent(WeekModule weekModuleParam, AppComponent appComponentParam) {

    initialize(weekModuleParam, appComponentParam);
  }

  public static WeekComponentBuilder builder() {
    return new WeekComponentBuilder();
  }

  @SuppressWarnings("unchecked")
  public final void initialize(final WeekModule weekModuleParam, final AppComponent appComponentParam) {
    this.amosRepositoryProvider = new AmosRepositoryProvider(appComponentParam);
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponentParam);
    // DoubleCheck caches the first result, so WeekModule.providePresenter runs at most once per
    // component instance.
    this.presenterProvider =
        DoubleCheck.provider(WeekPresenterFactory.create(weekModuleParam, amosRepositoryProvider, mailRepositoryProvider));
  }

  public final WeekEventFragment injectWeekEventFragment(WeekEventFragment instance) {
    // The first call here creates the presenter; later calls return the cached one.
    ActivityPresenterBinder.bindPresenter(
        instance, presenterProvider.get());
    return instance;
  }

  @Override
  public void inject(WeekEventFragment weekEventFragment) {
    injectWeekEventFragment(weekEventFragment);
  }

  public static class AmosRepositoryProvider implements Provider<AmosRepository> {
    public final AppComponent appComponent;

    public AmosRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AmosRepository get() {
      // If AppComponent returns null, this throws a NullPointerException with this message.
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
      // Same null check as the other provider, applied to the mail repository.
      return Preconditions.checkNotNull(appComponent.mailRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class WeekComponentBuilder {
    public WeekModule weekModule;

    public AppComponent appComponent;

    public WeekComponentBuilder() {}

    public WeekComponent build() {
      // Each setter rejects a null argument, and build throws if either setter was never called.
      Preconditions.checkBuilderRequirement(weekModule, WeekModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerWeekComponent(weekModule, appComponent);
    }

    public WeekComponentBuilder weekModule(WeekModule weekModule) {
      this.weekModule = Preconditions.checkNotNull(weekModule);
      return this;
    }

    public WeekComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
