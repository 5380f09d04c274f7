/*
 * Lets the dependency graph bind a presenter into the contact info fragment.
 */
package app.contact.info;

import com.galtavel.app.module.contact.detail.info.ContactInfoFragment;

public interface ContactInfoComponent {

	void inject(ContactInfoFragment fragment);
}
