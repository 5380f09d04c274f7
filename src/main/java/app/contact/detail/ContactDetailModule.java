/*
 * Keeps the contact detail view given at construction and combines it with a passed-in mail
 * repository and the shared scheduler provider into a new presenter per call.
 */
package app.contact.detail;

import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

/** Module to get presenter instances */
public class ContactDetailModule {

    public final ContactDetailView view;

    public ContactDetailModule(ContactDetailView view) {
        this.view = view;
    }

    public ContactDetailPresenter providePresenter(MailRepository repository) {
        return new ContactDetailPresenter(repository, view, AppSchedulerProvider.getInstance());
    }
}
