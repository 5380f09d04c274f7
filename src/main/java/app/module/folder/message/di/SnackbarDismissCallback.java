package app.module.folder.message.di;

import com.galtavel.app.module.home.label.FolderMessageFragment;
import com.google.android.material.snackbar.Snackbar;

import p.i_2;

/**
 * Forwards every snackbar event code unchanged to the undo timeout listener; the fragment argument
 * is not kept.
 */
public class SnackbarDismissCallback extends Snackbar.b_2 {
  public final i_2 listener;

  public SnackbarDismissCallback(FolderMessageFragment fragment,
                                 i_2 undoTimeoutListener) {
    this.listener = undoTimeoutListener;
  }

  @Override
  public void a(Snackbar transientBottomBar, int event) {
    listener.d(event);
  }
}
