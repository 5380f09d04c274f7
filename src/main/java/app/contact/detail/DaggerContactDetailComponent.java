/*
 * Builds the contact detail screen's objects: the builder collects the module and app component,
 * the constructor wires the providers, and inject binds a presenter to the activity. The
 * repository is read from the app component through an adapter provider. The presenter provider is
 * wrapped by DoubleCheck, so one component instance creates at most one presenter.
 */
package app.contact.detail;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.contact.detail.ContactDetailActivity;

import app.di.AppComponent;
import app.mvp.ActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerContactDetailComponent implements ContactDetailComponent {
  public Provider<MailRepository> repositoryProvider;

  public Provider<ContactDetailPresenter> presenterProvider;

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Runs from the constructor before any inject call. The repository provider is set first because
   * the presenter factory is built on it.
   */
  public final void initialize(final ContactDetailModule module, final AppComponent appComponent) {
    this.repositoryProvider = new ContactRepositoryProvider(appComponent);
    this.presenterProvider =
        DoubleCheck.provider(
            ContactDetailPresenter_Factory.create(
                module,
                repositoryProvider));
  }

  @Override
  public void inject(ContactDetailActivity activity) {
    injectActivity(activity);
  }

  public final ContactDetailActivity injectActivity(ContactDetailActivity instance) {
    // With the caching wrapper, every activity injected through this component receives the same
    // presenter instance.
    ActivityInjector.bindPresenter(instance, presenterProvider.get());
    return instance;
  }

  public DaggerContactDetailComponent(ContactDetailModule module, AppComponent appComponent) {

    initialize(module, appComponent);
  }

  public static final class Builder {
    public ContactDetailModule module;

    public AppComponent appComponent;

    public Builder() {
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public Builder module(ContactDetailModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public ContactDetailComponent build() {
      // Throws IllegalStateException if either input was never set. The setters already reject
      // null with a NullPointerException.
      Preconditions.checkBuilderRequirement(module, ContactDetailModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerContactDetailComponent(module, appComponent);
    }
  }

  public static class ContactRepositoryProvider implements Provider<MailRepository> {
    public final AppComponent component;

    public ContactRepositoryProvider(AppComponent component) {
      this.component = component;
    }

    /**
     * Reads the repository from the app component on each call and throws a NullPointerException
     * if it is null.
     */
    @Override
    public MailRepository get() {
      return Preconditions.checkNotNull(
          component.getMailRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
