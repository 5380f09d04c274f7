package app.contacts.inject;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.contact.list.ContactsActivity;

import app.mail.client.base.ActivityInjector;
import app.mail.client.di.AppComponent;

import f.a.d_2;

import h.a.a;

// @formatter:off
@SuppressWarnings("checkstyle:all") public final class DaggerContactsComponent implements ContactsComponent {
    public a<MailRepository> repositoryProvider;

    public a<ContactsPresenter> presenterProvider;

    public DaggerContactsComponent(ContactsModule contactsModule, AppComponent appComponent) {
        initialize(contactsModule, appComponent);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    public final void initialize(ContactsModule contactsModule, AppComponent appComponent) {
        // The repository comes from the app-wide component, so all screens share one instance.
        this.repositoryProvider = new RepositoryProvider(appComponent);
        // The wrapper caches the first presenter, so repeated inject calls on this component reuse
        // it.
        this.presenterProvider = f.a.a.a(ContactsPresenterFactory.create(contactsModule, repositoryProvider));
    }

    @Override
    public void inject(ContactsActivity activity) {
        injectContacts(activity);
    }

    public final ContactsActivity injectContacts(ContactsActivity instance) {
        // Creates the presenter on first use and hands it to the activity.
        ActivityInjector.inject(instance, presenterProvider.get());
        return instance;
    }

    public static final class Builder {
        public ContactsModule contactsModule;

        public AppComponent appComponent;

        public Builder contactsModule(ContactsModule contactsModule) {
            // Null modules are rejected when set, not only at build time.
            this.contactsModule = d_2.b(contactsModule);
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = d_2.b(appComponent);
            return this;
        }

        public ContactsComponent build() {
            // build fails if either dependency was never set.
            d_2.a(contactsModule, ContactsModule.class);
            d_2.a(appComponent, AppComponent.class);
            return new DaggerContactsComponent(contactsModule, appComponent);
        }
    }

    public static class RepositoryProvider implements a<MailRepository> {
        public final AppComponent appComponent;

        public RepositoryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public MailRepository get() {
            // The app component must never return a null repository; this turns that case into an
            // immediate failure.
            return d_2.c(appComponent.mailRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
