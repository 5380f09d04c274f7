package app.mail.conversation;

import com.galtavel.app.module.detail.conversation.ConversationFragment;

import app.ui.BottomMessage;

import rx.Subscriber;

/**
 * Passes the way the undo-send bar went away (2 timed out, 4 replaced, 1 action...) to the
 * subscriber that decides whether the mail is sent; the fragment argument is not kept.
 */
public class UndoSendCallback extends BottomMessage.SnackBarCallback {
    public final Subscriber<? super Integer> emitter;

    public UndoSendCallback(ConversationFragment fragment, Subscriber<? super Integer> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onDismissed(BottomMessage bottomMessage, int event) {
        emitter.onNext(event);
    }
}
