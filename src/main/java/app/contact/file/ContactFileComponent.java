/*
 * Lets the dependency graph bind a presenter into the contact file fragment.
 */
package app.contact.file;

import com.galtavel.app.module.contact.detail.file.ContactFileFragment;

public interface ContactFileComponent {

	void inject(ContactFileFragment fragment);
}
