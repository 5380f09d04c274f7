/*
 * Forwards each snackbar dismiss event code to the given RxJava subscriber through onNext.
 */
package app.module.folder.message.di;

import com.galtavel.app.module.home.label.FolderMessageFragment;
import com.google.android.material.snackbar.Snackbar;

import rx.Subscriber;

public class SnackbarDismissCallback extends Snackbar.Callback {
  public final Subscriber listener;

  public SnackbarDismissCallback(FolderMessageFragment fragment,
                                 Subscriber undoTimeoutListener) {
    this.listener = undoTimeoutListener;
  }

  @Override
  public void onDismissed(Snackbar transientBottomBar, int event) {
    listener.onNext(event);
  }
}
