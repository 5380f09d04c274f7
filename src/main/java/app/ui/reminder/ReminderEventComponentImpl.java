/*
 * Wires the reminder event screen to its presenter. The Builder requires a ReminderEventModule and
 * an AppComponent, and the constructor runs initialize. initialize chains a MailRepository
 * provider that reads AppComponent into a presenter factory wrapped in DoubleCheck. inject then
 * binds that presenter to the activity, so repeated injections through one component share one
 * ReminderEventPresenter.
 */
package app.ui.reminder;

import app.di.AppComponent;
import app.mvp.ActivityInjector;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.setting.reminderevent.ReminderEventActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ReminderEventComponentImpl implements ReminderEventInjector {
  public Provider<MailRepository> mailRepositoryProvider;

  public Provider<ReminderEventPresenter> presenterProvider;

  public ReminderEventComponentImpl(ReminderEventModule reminderEventModule,
      AppComponent appComponent) {

    initialize(reminderEventModule, appComponent);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  public final void initialize(final ReminderEventModule reminderEventModule,
      final AppComponent appComponent) {
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponent);
    // The mail repository is fetched only when the memoized factory first builds the presenter,
    // not at this point.
    this.presenterProvider =
        DoubleCheck.provider(ReminderEventPresenterFactory.create(reminderEventModule, mailRepositoryProvider));
  }

  @Override
  public void inject(ReminderEventActivity activity) {
    injectReminderEventActivity(activity);
  }

  public final ReminderEventActivity injectReminderEventActivity(ReminderEventActivity instance) {
    // After the first call, get returns the cached presenter, so a second activity injected by the
    // same component receives the same instance.
    ActivityInjector.bindPresenter(instance, presenterProvider.get());
    return instance;
  }

  public static final class Builder {
    public ReminderEventModule module;

    public AppComponent appComponent;

    public Builder() {
    }

    public Builder module(ReminderEventModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public ReminderEventInjector build() {
      // Both setters must have run; otherwise build throws IllegalStateException naming the
      // missing type.
      Preconditions.checkBuilderRequirement(module, ReminderEventModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new ReminderEventComponentImpl(module, appComponent);
    }
  }

  public static class MailRepositoryProvider implements Provider<MailRepository> {
    public final AppComponent appComponent;

    public MailRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MailRepository get() {
      MailRepository provided = appComponent.getMailRepository();
      // Fails with NullPointerException and this message if AppComponent returns null.
      return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable component method");
    }
  }
}
