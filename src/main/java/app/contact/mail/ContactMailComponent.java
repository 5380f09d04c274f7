/*
 * Lets the dependency graph bind a presenter into the contact mail fragment.
 */
package app.contact.mail;

import com.galtavel.app.module.contact.detail.mail.ContactMailFragment;

public interface ContactMailComponent {

	void inject(ContactMailFragment fragment);

}
