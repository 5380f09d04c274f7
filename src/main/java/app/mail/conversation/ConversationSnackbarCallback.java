/*
 * Forwards each Material Snackbar dismissal to an Rx subscriber by emitting the dismiss event code
 * through onNext.
 */
package app.mail.conversation;

import com.google.android.material.snackbar.Snackbar;

import rx.Subscriber;

public class ConversationSnackbarCallback extends Snackbar.Callback {
    public final Subscriber listener;

    public ConversationSnackbarCallback(
            ConversationPresenter conversationPresenter,
                                       Subscriber listener) {
        this.listener = listener;
    }

    /**
     * Nothing but the event code is forwarded, and the subscriber is not completed here.
     */
    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        listener.onNext(event);
    }
}
