/*
 * Holds the contact mail view and builds its presenter from a mail repository, that view and the
 * shared scheduler provider instance.
 */
package app.contact.mail;

import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

public class ContactMailModule {

	public final ContactMailView view;

	public ContactMailModule(ContactMailView view) {
		this.view = view;
	}

	public ContactMailPresenter providePresenter(MailRepository repository) {
		return new ContactMailPresenter(repository, view, AppSchedulerProvider.getInstance());
	}
}
