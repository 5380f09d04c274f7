/*
 * Connects a WeekFragment to its presenter. The builder collects a WeekModule and an AppComponent,
 * and build() checks that both were set. initialize() chains a provider that fetches the mail
 * repository from the AppComponent into a factory that asks the module for a WeekPresenter.
 * inject() then pulls that presenter and hands it, with the fragment, to
 * ActivityPresenterBinder.bindPresenter.
 */
package app.module.event.eventview.week.di;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.event.eventview.week.viewpager.WeekFragment;
import app.mvp.ActivityPresenterBinder;
import app.di.AppComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerWeekFragmentComponent implements WeekFragmentComponent {
  public Provider<MailRepository> mailRepositoryProvider;

  public Provider<WeekPresenter> presenterProvider;

  public DaggerWeekFragmentComponent(WeekModule weekModuleParam, AppComponent appComponentParam) {
    initialize(weekModuleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(WeekFragment fragment) {
    injectMembers(fragment);
  }

  @SuppressWarnings("unchecked")
  public final void initialize(final WeekModule weekModuleParam, final AppComponent appComponentParam) {
    // No repository is fetched here. The provider asks the AppComponent only when its get() runs,
    // and that first happens when the presenter is created.
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponentParam);
    // DoubleCheck caches the first presenter it gets, so the module's providePresenter runs at
    // most once per component and repeated inject() calls share that presenter.
    this.presenterProvider =
        DoubleCheck.provider(WeekPresenterFactory.create(weekModuleParam, mailRepositoryProvider));
  }

  public final WeekFragment injectMembers(WeekFragment instance) {
    // This get() triggers presenter creation, so the repository lookup happens on the first inject
    // and not when build() runs.
    ActivityPresenterBinder.bindPresenter(instance, presenterProvider.get());
    return instance;
  }

  public static final class Builder {
    public WeekModule weekModule;

    public AppComponent appComponent;

    public Builder() {
    }

    public Builder weekModule(WeekModule weekModule) {
      this.weekModule = Preconditions.checkNotNull(weekModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public WeekFragmentComponent build() {
      // The setters already reject null, and these checks catch a setter that was never called, so
      // a component made through build() always has both dependencies.
      Preconditions.checkBuilderRequirement(weekModule, WeekModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerWeekFragmentComponent(weekModule, appComponent);
    }
  }

  public static class MailRepositoryProvider implements Provider<MailRepository> {
    public final AppComponent appComponent;

    public MailRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MailRepository get() {
      // A null repository fails here with this message instead of reaching the presenter's
      // constructor.
      return Preconditions.checkNotNull(appComponent.mailRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
