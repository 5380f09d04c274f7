package app.contacts.inject;

import com.galtavel.app.module.contact.list.ContactsActivity;

/**
 * Dagger component that injects the {@link ContactsPresenter} into the {@link ContactsActivity}.
 */
public interface ContactsComponent {
    /**
     * Called once per activity instance; the presenter it hands over comes from the component's
     * cached provider.
     */
    void inject(ContactsActivity activity);
}
