package app.contact.mail;

import com.galtavel.app.module.contact.detail.mail.ContactMailFragment;
import com.google.android.material.snackbar.Snackbar;

import p.i_2;

/**
 * Forwards the snackbar's dismiss event code to the presenter. The fragment argument is not kept.
 */
public class UndoSnackbarCallback extends Snackbar.Callback {

	public final i_2 presenter;

	public UndoSnackbarCallback(ContactMailFragment fragment, i_2 presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onDismissed(Snackbar transientBottomBar, int event) {
		presenter.d(event);
	}
}
