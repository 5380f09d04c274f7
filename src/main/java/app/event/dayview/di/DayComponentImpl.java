/*
 * Wires a DayFragment to its DayPresenter. The Builder collects a DayModule and an AppComponent,
 * and build hands both to the private constructor. Its initialize step creates the repository
 * provider and the presenter provider once. Each later inject call asks the presenter provider for
 * a DayPresenter and binds it to the fragment through ActivityPresenterBinder. The constructor
 * always runs initialize, so the providers exist before any injection.
 */
package app.event.dayview.di;

import app.di.AppComponent;
import app.mvp.ActivityPresenterBinder;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.event.eventview.day.viewpager.DayFragment;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DayComponentImpl implements DayComponent {
  private Provider<MailRepository> mailRepositoryProvider;

  private Provider<DayPresenter> dayPresenterProvider;

  private DayComponentImpl(DayModule dayModuleParam, AppComponent appComponentParam) {

    initialize(dayModuleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(DayFragment dayFragment) {
    injectDayFragment(dayFragment);
  }

  private void initialize(final DayModule dayModuleParam, final AppComponent appComponentParam) {
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponentParam);
    // The factory is wrapped in DoubleCheck.provider, so every injection draws the presenter
    // through that wrapper rather than from the factory directly.
    this.dayPresenterProvider = DoubleCheck.provider(DayPresenter_Factory.create(dayModuleParam, mailRepositoryProvider));
  }

  private DayFragment injectDayFragment(DayFragment instance) {
    ActivityPresenterBinder.bindPresenter(instance,dayPresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private DayModule dayModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder dayModule(DayModule dayModule) {
      this.dayModule = Preconditions.checkNotNull(dayModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public DayComponent build() {
      // Both inputs must have been supplied through the setters before build, and the setters
      // already reject null arguments.
      Preconditions.checkBuilderRequirement(dayModule, DayModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DayComponentImpl(dayModule, appComponent);
    }
  }

  /**
   * Adapts the AppComponent to a Provider by asking it for the repository on each get, and fails
   * on a null result instead of holding a repository.
   */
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
