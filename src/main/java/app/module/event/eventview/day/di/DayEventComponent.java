/*
 * Wires the day strip: a builder collects a DayEventModule and an AppComponent, the constructor
 * turns them into providers, and inject hands a DayEventFragment its presenter. The repositories
 * come from the AppComponent on demand. The presenter factory combines them with the module's
 * view. Its DoubleCheck wrapper makes every inject call on one component share a single presenter.
 */
package app.module.event.eventview.day.di;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import app.di.AppComponent;
import com.galtavel.app.module.event.eventview.day.fragment.DayEventFragment;
import app.mvp.ActivityPresenterBinder;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DayEventComponent implements DayEventInjector {
  public Provider<AmosRepository> dayAmosRepositoryProvider;

  public Provider<MailRepository> dayMailRepositoryProvider;

  public Provider<DayEventPresenter> dayPresenterProvider;

  public DayEventComponent(DayEventModule dayEventModuleParam, AppComponent appComponentParam) {

    initialize(dayEventModuleParam, appComponentParam);
  }

  public static DayEventComponentBuilder builder() {
    return new DayEventComponentBuilder();
  }

  /**
   * Must run before any inject call, which the constructor guarantees. Because the presenter
   * provider is memoized, the two repository providers are consulted only when the first presenter
   * is built.
   */
  public final void initialize(final DayEventModule dayEventModuleParam, final AppComponent appComponentParam) {


    this.dayAmosRepositoryProvider = new DayAmosRepositoryProvider(appComponentParam);
    this.dayMailRepositoryProvider = new DayMailRepositoryProvider(appComponentParam);

    this.dayPresenterProvider =
      DoubleCheck.provider(DayPresenterFactory.create(dayEventModuleParam, dayAmosRepositoryProvider, dayMailRepositoryProvider));

  }

  @Override
  public void inject(DayEventFragment dayEventFragment) {
    injectDayEventFragment(dayEventFragment);
  }

  /**
   * The first call builds the presenter and later calls return the cached one; it is then bound to
   * the fragment, which is returned for chaining.
   */
  public final DayEventFragment injectDayEventFragment(DayEventFragment instance) {
    ActivityPresenterBinder.bindPresenter(instance, dayPresenterProvider.get());


    return instance;
  }

  public static final class DayEventComponentBuilder {
    public DayEventModule module;

    public AppComponent appComponent;

    public DayEventComponentBuilder() {
    }


    public DayEventComponentBuilder module(DayEventModule module) {
      // Rejects null at once with a NullPointerException, so an explicitly passed null never
      // reaches build.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }


    public DayEventComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }


    /**
     * Both module and appComponent must have been set, or checkBuilderRequirement throws
     * IllegalStateException. Each call creates a new component and therefore a separate presenter.
     */
    public DayEventInjector build() {
      Preconditions.checkBuilderRequirement(module, DayEventModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DayEventComponent(module, appComponent);
    }
  }

  public static class DayAmosRepositoryProvider implements Provider<AmosRepository> {
    public final AppComponent appComponent;

    public DayAmosRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AmosRepository get() {
      // Asks the parent component on every get and throws NullPointerException with this message
      // if it returns null.
      return Preconditions.checkNotNull(appComponent.getAmosRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class DayMailRepositoryProvider implements Provider<MailRepository> {
    public final AppComponent appComponent;

    public DayMailRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MailRepository get() {
      return Preconditions.checkNotNull(appComponent.getMailRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
