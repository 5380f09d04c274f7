package app.module.folder.message.di;

import com.galtavel.app.data.source.MailRepository;

import f.a.b_2;
import f.a.d_2;

import h.a.a;

/**
 * Creates a presenter from the module each time get is called, using a repository taken from the
 * provider at that moment.
 */
public final class FolderMessagePresenterFactory implements b_2<FolderMessagePresenter> {
  public final FolderMessageModule module;

  public final a<MailRepository> mailRepositoryProvider;

  public FolderMessagePresenterFactory(
      FolderMessageModule module, a<MailRepository> mailRepositoryProvider) {
    this.module = module;
    this.mailRepositoryProvider = mailRepositoryProvider;
  }

  public static FolderMessagePresenterFactory create(
      FolderMessageModule module, a<MailRepository> mailRepositoryProvider) {
    return new FolderMessagePresenterFactory(module, mailRepositoryProvider);
  }

  /**
   * The module result is passed to d_2.c with a null message before it is returned.
   */
  public static FolderMessagePresenter provideFolderPresenter(
      FolderMessageModule instance, MailRepository mailRepository) {
    FolderMessagePresenter folderMessagePresenter = instance.provideFolderMessagePresenter(mailRepository);
    d_2.c(folderMessagePresenter, "Cannot return null from a non-@Nullable @Provides method");
    return folderMessagePresenter;
  }

  @Override
  public FolderMessagePresenter get() {
    return provideFolderPresenter(module, mailRepositoryProvider.get());
  }
}
