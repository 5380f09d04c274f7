/*
 * Wires the contacts screen. The builder collects a ContactsModule and the AppComponent,
 * initialize turns them into providers, and inject hands the presenter to the activity through
 * ActivityInjector. The MailRepository comes from the AppComponent. The presenter provider is
 * wrapped in DoubleCheck, so one presenter is built per component and reused by every inject call.
 */
package app.contacts.inject;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.contact.list.ContactsActivity;

import app.mvp.ActivityInjector;
import app.di.AppComponent;

import dagger.internal.Preconditions;

import javax.inject.Provider;

// @formatter:off
@SuppressWarnings("checkstyle:all") public final class DaggerContactsComponent implements ContactsComponent {
    public Provider<MailRepository> repositoryProvider;

    public Provider<ContactsPresenter> presenterProvider;

    public DaggerContactsComponent(ContactsModule contactsModule, AppComponent appComponent) {
        initialize(contactsModule, appComponent);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    public final void initialize(ContactsModule contactsModule, AppComponent appComponent) {
        // This must be set before the factory is created, because the factory keeps the provider
        // it is given.
        this.repositoryProvider = new RepositoryProvider(appComponent);
        this.presenterProvider = dagger.internal.DoubleCheck.provider(ContactsPresenterFactory.create(contactsModule, repositoryProvider));
    }

    @Override
    public void inject(ContactsActivity activity) {
        injectContacts(activity);
    }

    public final ContactsActivity injectContacts(ContactsActivity instance) {
        // The first call builds the presenter; later calls on this component get the same
        // instance.
        ActivityInjector.bindPresenter(instance, presenterProvider.get());
        return instance;
    }

    public static final class Builder {
        public ContactsModule contactsModule;

        public AppComponent appComponent;

        public Builder contactsModule(ContactsModule contactsModule) {
            this.contactsModule = Preconditions.checkNotNull(contactsModule);
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public ContactsComponent build() {
            // build() throws IllegalStateException if either setter was not called, and the
            // setters themselves reject null arguments.
            Preconditions.checkBuilderRequirement(contactsModule, ContactsModule.class);
            Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
            return new DaggerContactsComponent(contactsModule, appComponent);
        }
    }

    public static class RepositoryProvider implements Provider<MailRepository> {
        public final AppComponent appComponent;

        public RepositoryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public MailRepository get() {
            // The repository is fetched from the AppComponent on every get(), and a null result
            // throws.
            return Preconditions.checkNotNull(appComponent.mailRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
