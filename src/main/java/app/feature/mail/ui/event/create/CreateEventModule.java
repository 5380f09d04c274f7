/*
 * Holds the event editing view and builds a CreateEventPresenter from both repositories, that view
 * and the shared scheduler provider instance. CreateEventPresenter_Factory calls providePresenter
 * whenever a presenter is requested.
 */
package app.feature.mail.ui.event.create;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

public class CreateEventModule {
    public final CreateEventView view;

    public CreateEventModule(CreateEventView view) {
        this.view = view;
    }

    public CreateEventPresenter providePresenter(AmosRepository amosRepository
            , MailRepository mailRepository
    ) {
        return new CreateEventPresenter(
                amosRepository,
                mailRepository, view, AppSchedulerProvider.getInstance()
        );
    }



}
