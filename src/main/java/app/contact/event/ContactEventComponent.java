/*
 * Declares how a contact event fragment receives its injected presenter.
 */
package app.contact.event;

import com.galtavel.app.module.contact.detail.event.ContactEventFragment;

/** Contact event component interface */
public interface ContactEventComponent {

    void inject(ContactEventFragment fragment);
}
