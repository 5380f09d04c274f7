/*
 * Injection entry point that supplies a ConversationFragment's presenter.
 */
package app.mail.conversation;

import com.galtavel.app.module.detail.conversation.ConversationFragment;

public interface ConversationComponent {

    void inject(ConversationFragment fragment);

}
