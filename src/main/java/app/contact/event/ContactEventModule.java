/*
 * Keeps the contact event view given at construction and builds a new presenter from it, a
 * passed-in repository and the shared scheduler provider.
 */
package app.contact.event;

import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

public class ContactEventModule {

    public final ContactEventView view;

    public ContactEventModule(ContactEventView view) {
        this.view = view;
    }

    public ContactEventPresenter providePresenter(MailRepository repository) {
        return new ContactEventPresenter(repository, view, AppSchedulerProvider.getInstance());
    }
}
