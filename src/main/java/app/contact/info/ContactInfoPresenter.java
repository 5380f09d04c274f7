/*
 * Presenter for the contact info screen. It only passes its data source, view and schedulers to
 * BasePresenter and adds no behaviour of its own.
 */
package app.contact.info;

import com.galtavel.app.data.source.MailDataSource;

import app.format.SchedulerProvider;
import app.mvp.BasePresenter;

public class ContactInfoPresenter extends BasePresenter<ContactInfoView> {

	public ContactInfoPresenter(MailDataSource repository, ContactInfoView view,
		SchedulerProvider schedulerProvider) {
		super(view, schedulerProvider, repository);
	}
}
