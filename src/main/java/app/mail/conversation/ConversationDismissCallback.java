package app.mail.conversation;

import com.galtavel.app.module.detail.conversation.ConversationFragment;

import app.ui.BottomMessage;

import callback.ProgressCallback;

/**
 * Snackbar callback that only reports how the message was dismissed.
 */
public class ConversationDismissCallback extends BottomMessage.SnackBarCallback {

    public final ProgressCallback listener;

    /**
     * The fragment argument is not stored; only the progress callback is kept.
     */
    public ConversationDismissCallback(ConversationFragment conversationFragment,
                                       ProgressCallback progressCallback) {
        listener = progressCallback;
    }

    @Override
    public void onDismissed(BottomMessage msg, int event) {
        // The dismiss event code is passed through as the progress value.
        listener.onProgress(event);
    }
}
