/*
 * Holds the reminder event view and builds a new ReminderEventPresenter on each providePresenter
 * call, from that view, the given mail repository and the shared AppSchedulerProvider instance.
 */
package app.ui.reminder;

import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

public class ReminderEventModule {
    public final ReminderEventView view;

    public ReminderEventModule(ReminderEventView view) {
        this.view = view;
    }

    public ReminderEventPresenter providePresenter(MailRepository mailRepository) {
        return new ReminderEventPresenter(mailRepository, view, AppSchedulerProvider.getInstance());
    }
}
