/*
 * Injection entry point that fills in a CreateEventActivity's dependencies.
 */
package app.feature.mail.ui.event.create;

import com.galtavel.app.module.event.create.CreateEventActivity;

public interface CreateEventComponent {

    void inject(CreateEventActivity activity);

}
