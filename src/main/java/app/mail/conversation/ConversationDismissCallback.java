/*
 * Forwards each BottomMessage dismissal to an Rx subscriber, emitting the dismiss event code
 * through onNext.
 */
package app.mail.conversation;

import com.galtavel.app.module.detail.conversation.ConversationFragment;

import app.ui.BottomMessage;

import rx.Subscriber;

public class ConversationDismissCallback extends BottomMessage.SnackBarCallback {

    public final Subscriber listener;

    public ConversationDismissCallback(ConversationFragment conversationFragment,
                                       Subscriber progressCallback) {
        listener = progressCallback;
    }

    /**
     * Only onNext is called here; the subscriber is never completed by this class.
     */
    @Override
    public void onDismissed(BottomMessage msg, int event) {
        listener.onNext(event);
    }
}
