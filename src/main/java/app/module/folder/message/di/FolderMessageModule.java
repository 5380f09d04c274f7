/*
 * Holds the view for the folder message screen and builds its presenter from a repository, that
 * view and the shared scheduler provider.
 */
package app.module.folder.message.di;

import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

public class FolderMessageModule {
  public final FolderMessageView view;

  public FolderMessageModule(FolderMessageView view) {
    this.view = view;
  }

  /**
   * Creates a new presenter on each call; only the component's DoubleCheck wrapper keeps a single
   * instance.
   */
  public FolderMessagePresenter provideFolderMessagePresenter(MailRepository mailRepository) {
    return new FolderMessagePresenter(mailRepository, view,
        AppSchedulerProvider.getProvider());
  }
}
