/*
 * Relays snackbar dismissals into an Rx subscriber. Each onDismissed call emits the dismissal
 * event code as the subscriber's next item.
 */
package app.ui.folder.presenter;

import com.galtavel.app.module.home.HomeActivity;
import com.google.android.material.snackbar.Snackbar;

import rx.Subscriber;

public class HomeSnackbarCallback extends Snackbar.Callback {
    public final Subscriber presenter;

    public HomeSnackbarCallback(HomeActivity activity, Subscriber presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        // Every dismissal produces one onNext call, with the int event boxed to an Integer for the
        // raw Subscriber.
        presenter.onNext(event);
    }

}
