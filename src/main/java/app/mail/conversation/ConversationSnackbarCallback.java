package app.mail.conversation;

import com.google.android.material.snackbar.Snackbar;

import callback.ProgressCallback;

/**
 * Material Snackbar callback that forwards the dismiss event code to a progress listener.
 */
public class ConversationSnackbarCallback extends Snackbar.Callback {
    public final ProgressCallback listener;

    /**
     * The presenter argument is not stored.
     */
    public ConversationSnackbarCallback(
            ConversationPresenter conversationPresenter,
                                       ProgressCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        listener.onProgress(event);
    }
}
