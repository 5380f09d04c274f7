/*
 * Holds the detail view and builds its presenter from a given repository, that view and the shared
 * scheduler provider instance.
 */
package app.feature.mail.ui.conversation;

import app.format.AppSchedulerProvider;

import com.galtavel.app.data.source.MailRepository;

public class MailDetailModule {
    public final MailDetailView view;
    public MailDetailModule(MailDetailView view) {
        this.view = view;
    }

    public MailDetailPresenter providePresenter(MailRepository repository) {
        return new MailDetailPresenter(repository, view, AppSchedulerProvider.getInstance());
    }
}
