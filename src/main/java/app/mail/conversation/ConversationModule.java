/*
 * Holds the conversation view and builds a ConversationPresenter from the mail repository, that
 * view and the shared scheduler provider instance.
 */
package app.mail.conversation;

import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

public class ConversationModule  {

    public final ConversationView view;

    public ConversationModule(ConversationView view) {
        this.view = view;
    }

    public ConversationPresenter providePresenter(MailRepository mailRepository) {
        return new ConversationPresenter(
                mailRepository, view, AppSchedulerProvider.getInstance()
        );
    }


}
