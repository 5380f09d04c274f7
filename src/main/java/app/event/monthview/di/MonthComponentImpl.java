/*
 * Wires a MonthEventFragment to its MonthPresenter. The Builder collects a MonthModule and an
 * AppComponent, and build checks both before calling the private constructor. Its initialize step
 * creates one provider for each repository over the AppComponent, then a presenter provider over
 * MonthPresenter_Factory, which needs both. Each inject call obtains the presenter through that
 * provider and binds it with ActivityPresenterBinder. The providers must exist before that call,
 * and the constructor ensures they do.
 */
package app.event.monthview.di;

import app.di.AppComponent;
import app.mvp.ActivityPresenterBinder;
import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.event.eventview.month.fragment.MonthEventFragment;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MonthComponentImpl implements MonthComponent {
  private Provider<AmosRepository> amosRepositoryProvider;

  private Provider<MailRepository> mailRepositoryProvider;

  private Provider<MonthPresenter> presenterProvider;

  private MonthComponentImpl(MonthModule monthModuleParam, AppComponent appComponentParam) {

    initialize(monthModuleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(MonthEventFragment monthEventFragment) {
    injectMonthEventFragment(monthEventFragment);
  }

  private void initialize(final MonthModule monthModuleParam, final AppComponent appComponentParam) {
    this.amosRepositoryProvider = new AmosRepositoryProvider(appComponentParam);
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponentParam);
    // The repository providers are built before this line because the factory keeps references to
    // them. The result is wrapped in DoubleCheck.provider, and injection reads only from that
    // wrapper.
    this.presenterProvider = DoubleCheck.provider(MonthPresenter_Factory.create(monthModuleParam, amosRepositoryProvider, mailRepositoryProvider));
  }

  private MonthEventFragment injectMonthEventFragment(MonthEventFragment instance) {
    ActivityPresenterBinder.bindPresenter(instance,presenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private MonthModule monthModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder monthModule(MonthModule monthModule) {
      this.monthModule = Preconditions.checkNotNull(monthModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public MonthComponent build() {
      // Both pieces must have been set before build, and the setters already reject null
      // arguments.
      Preconditions.checkBuilderRequirement(monthModule, MonthModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new MonthComponentImpl(monthModule, appComponent);
    }
  }

  /**
   * Both provider classes query the AppComponent on each get and fail on a null result instead of
   * caching the repository.
   */
  private static class AmosRepositoryProvider implements Provider<AmosRepository> {
    private final AppComponent appComponent;

    AmosRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AmosRepository get() {
      return Preconditions.checkNotNull(appComponent.getAmosRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class MailRepositoryProvider implements Provider<MailRepository> {
    private final AppComponent appComponent;

    MailRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MailRepository get() {
      return Preconditions.checkNotNull(appComponent.getMailRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
