/*
 * Declares how a contact detail activity receives its injected presenter.
 */
package app.contact.detail;

import com.galtavel.app.module.contact.detail.ContactDetailActivity;

/** Component of the [ContactDetailActivity] */
public interface ContactDetailComponent {

    void inject(ContactDetailActivity activity);
}
