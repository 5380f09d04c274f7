package app.search.presenter;

import com.galtavel.app.module.search.SearchActivity;
import com.google.android.material.snackbar.Snackbar;

import p.i_2;

/**
 * Passes the event code unchanged to the listener given as dialogMessage; the activity argument is
 * not stored.
 */
public class SnackbarCallback extends Snackbar.b_2 {
    public final i_2 listener;

    public SnackbarCallback(final SearchActivity activity, final i_2 dialogMessage) {
        super();
        this.listener = dialogMessage;
    }

    @Override
    public void a(final Snackbar snackbar, final int event) {
        listener.d(event);
    }
}
