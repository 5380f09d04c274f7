/*
 * Declares the one injection entry point for FolderMessageFragment, which
 * DaggerFolderMessageComponent implements.
 */
package app.module.folder.message.di;

import com.galtavel.app.module.home.label.FolderMessageFragment;

public interface FolderMessageComponent {
  void inject(FolderMessageFragment folderMessageFragment);
}
