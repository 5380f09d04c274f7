/*
 * Writes a presenter directly into the fragment's presenter field; DaggerFolderMessageComponent
 * calls it during inject.
 */
package app.module.folder.message.di;

import com.galtavel.app.module.home.label.FolderMessageFragment;

public final class FolderMessageInjector {
  public static void setPresenter(FolderMessageFragment instance,
                                  FolderMessagePresenter presenter) {
    instance.presenter = presenter;
  }
}
