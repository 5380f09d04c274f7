/*
 * Holds the contact info view and builds its presenter from a mail repository, that view and the
 * shared scheduler provider instance.
 */
package app.contact.info;

import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

public class ContactInfoModule {

	public final ContactInfoView view;

	public ContactInfoModule(ContactInfoView view) {
		this.view = view;
	}

	public ContactInfoPresenter providePresenter(MailRepository dataSource) {
		return new ContactInfoPresenter(dataSource, view, AppSchedulerProvider.getInstance());
	}
}
