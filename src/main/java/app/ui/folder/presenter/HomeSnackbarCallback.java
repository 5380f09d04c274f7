package app.ui.folder.presenter;

import com.galtavel.app.module.home.HomeActivity;
import com.google.android.material.snackbar.Snackbar;

import p.i_2;

/**
 * Forwards the snackbar's dismiss reason to the presenter; the activity argument is not kept.
 */
public class HomeSnackbarCallback extends Snackbar.Callback {
    public final i_2 presenter;

    public HomeSnackbarCallback(HomeActivity activity, i_2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        presenter.d(event);
    }

}
