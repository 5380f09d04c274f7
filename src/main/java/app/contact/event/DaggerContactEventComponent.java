/*
 * Builds the contact event screen's objects: the builder collects the module and app component,
 * the constructor wires the providers, and inject binds a presenter to the fragment. The
 * repository is read from the app component through an adapter provider. DoubleCheck wraps the
 * presenter provider, so each component instance creates at most one presenter.
 */
package app.contact.event;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.contact.detail.event.ContactEventFragment;

import app.di.AppComponent;
import app.mvp.ActivityPresenterBinder;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerContactEventComponent implements ContactEventComponent {
  public Provider<MailRepository> repositoryProvider;

  public Provider<ContactEventPresenter> presenterProvider;

  public static Builder builder() {
    return new Builder();
  }

  public final void initialize(final ContactEventModule module, final AppComponent appComponent) {
    // Set before the presenter provider because the presenter factory is created from it. The
    // constructor runs this before any inject call.
    this.repositoryProvider = new ContactEventRepositoryProvider(appComponent);
    this.presenterProvider =
        DoubleCheck.provider(
            ContactEventPresenter_Factory.create(
                module,
                repositoryProvider));
  }

  @Override
  public void inject(ContactEventFragment fragment) {
    injectFragment(fragment);
  }

  public final ContactEventFragment injectFragment(ContactEventFragment instance) {
    // The fragment is bound through ActivityPresenterBinder, and because of the caching wrapper
    // every fragment injected by one component shares one presenter.
    ActivityPresenterBinder.bindPresenter(instance, presenterProvider.get());
    return instance;
  }

  public DaggerContactEventComponent(ContactEventModule module, AppComponent appComponent) {

    initialize(module, appComponent);
  }

  public static final class Builder {
    public ContactEventModule module;

    public AppComponent appComponent;

    public Builder() {
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public Builder module(ContactEventModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public ContactEventComponent build() {
      // Throws IllegalStateException if either input was never set. The setters already reject
      // null with a NullPointerException.
      Preconditions.checkBuilderRequirement(module, ContactEventModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerContactEventComponent(module, appComponent);
    }
  }

  public static class ContactEventRepositoryProvider implements Provider<MailRepository> {
    public final AppComponent component;

    public ContactEventRepositoryProvider(AppComponent component) {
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
