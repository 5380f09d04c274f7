/*
 * Holds the screen's view so that a ContactsPresenter can be built around it with the shared app
 * scheduler provider.
 */
package app.contacts.inject;

import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

/**
 * Dagger module that provides the {@link ContactsPresenter}.
 */
public class ContactsModule {
    public final ContactsView view;

    public ContactsModule(ContactsView view) {
        this.view = view;
    }

    /**
     * Each call builds a new presenter; reuse is left to the component.
     */
    public ContactsPresenter createPresenter(MailRepository repository) {
        return new ContactsPresenter(repository, view, AppSchedulerProvider.getInstance());
    }
}
