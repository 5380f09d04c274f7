/*
 * Forwards each Snackbar dismissal to an Rx subscriber as the Snackbar dismiss event code. The
 * subscriber can then tell an undo action apart from other ways of dismissing.
 */
package app.contact.mail;

import com.galtavel.app.module.contact.detail.mail.ContactMailFragment;
import com.google.android.material.snackbar.Snackbar;

import rx.Subscriber;

public class UndoSnackbarCallback extends Snackbar.Callback {

	public final Subscriber<? super Integer> presenter;

	public UndoSnackbarCallback(ContactMailFragment fragment, Subscriber<? super Integer> presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onDismissed(Snackbar transientBottomBar, int event) {
		presenter.onNext(event);
	}
}
