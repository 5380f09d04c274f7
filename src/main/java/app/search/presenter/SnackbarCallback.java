/*
 * Relays each snackbar dismissal to an Rx subscriber by emitting the dismiss event code, so
 * callers can react to how the snackbar closed.
 */
package app.search.presenter;

import com.galtavel.app.module.search.SearchActivity;
import com.google.android.material.snackbar.Snackbar;

import rx.Subscriber;

public class SnackbarCallback extends Snackbar.Callback {
    public final Subscriber<? super Integer> listener;

    public SnackbarCallback(final SearchActivity activity, final Subscriber<? super Integer> dialogMessage) {
        super();
        this.listener = dialogMessage;
    }

    @Override
    public void onDismissed(final Snackbar snackbar, final int event) {
        listener.onNext(event);
    }
}
