/*
 * Creates presenters for the component by pulling a repository from its provider and passing it to
 * the module's provide method.
 */
package app.module.folder.message.di;

import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FolderMessagePresenterFactory implements Factory<FolderMessagePresenter> {
  public final FolderMessageModule module;

  public final Provider<MailRepository> mailRepositoryProvider;

  public FolderMessagePresenterFactory(
      FolderMessageModule module, Provider<MailRepository> mailRepositoryProvider) {
    this.module = module;
    this.mailRepositoryProvider = mailRepositoryProvider;
  }

  public static FolderMessagePresenterFactory create(
      FolderMessageModule module, Provider<MailRepository> mailRepositoryProvider) {
    return new FolderMessagePresenterFactory(module, mailRepositoryProvider);
  }

  /**
   * The module result is passed to Preconditions.c with a null message before it is returned.
   */
  public static FolderMessagePresenter provideFolderPresenter(
      FolderMessageModule instance, MailRepository mailRepository) {
    FolderMessagePresenter folderMessagePresenter = instance.provideFolderMessagePresenter(mailRepository);
    Preconditions.checkNotNull(folderMessagePresenter, "Cannot return null from a non-@Nullable @Provides method");
    return folderMessagePresenter;
  }

  @Override
  public FolderMessagePresenter get() {
    // Fetches the repository anew on each call; DoubleCheck in the component limits this to the
    // first presenter request.
    return provideFolderPresenter(module, mailRepositoryProvider.get());
  }
}
