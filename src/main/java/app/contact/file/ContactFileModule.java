/*
 * Holds the contact file view and builds its presenter from a mail repository, that view and the
 * shared scheduler provider instance.
 */
package app.contact.file;

import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

public class ContactFileModule {

	public final ContactFileView view;

	public ContactFileModule(ContactFileView view) {

		this.view = view;
	}

	public ContactFilePresenter providePresenter(MailRepository repository) {

		return new ContactFilePresenter(repository, view, AppSchedulerProvider.getInstance());
	}
}
