/*
 * Contact detail presenter with no behaviour of its own; its constructor hands the view, scheduler
 * provider and data source to the base presenter.
 */
package app.contact.detail;

import com.galtavel.app.data.source.MailDataSource;

import app.format.SchedulerProvider;
import app.mvp.BasePresenter;

/** Contacts detail presenter */
public class ContactDetailPresenter extends BasePresenter<ContactDetailView> {

    public ContactDetailPresenter(MailDataSource dataSource, ContactDetailView view, SchedulerProvider schedulerProvider) {
        super(view, schedulerProvider, dataSource);
    }
}
