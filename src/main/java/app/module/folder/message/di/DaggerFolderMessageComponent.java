package app.module.folder.message.di;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.home.label.FolderMessageFragment;

import app.base.BaseFragmentInjector;
import app.di.AppComponent;

import f.a.d_2;

import h.a.a;

/**
 * Component for the folder message screen; it builds one presenter provider from the module and a
 * repository provider backed by the app component.
 */
public final class DaggerFolderMessageComponent implements FolderMessageComponent {
  public a<MailRepository> mailRepositoryProvider;

  public a<FolderMessagePresenter> folderMessagePresenterProvider;

  public DaggerFolderMessageComponent(
      FolderMessageModule folderMessageModuleParam, AppComponent appComponentParam) {

    initialize(folderMessageModuleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The repository provider has to be created first because the presenter factory takes it as an
   * argument.
   */
  public final void initialize(
      final FolderMessageModule folderMessageModuleParam, final AppComponent appComponentParam) {
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponentParam);
    this.folderMessagePresenterProvider =
        f.a.a.a(
            FolderMessagePresenterFactory.create(
                folderMessageModuleParam, mailRepositoryProvider));
  }

  @Override
  public void inject(FolderMessageFragment folderMessageFragment) {
    injectFolderMessageFragment(folderMessageFragment);
  }

  /**
   * The presenter provider is asked twice, once for the base fragment field and once for the
   * folder field, so both fields get whatever each call returns.
   */
  public final FolderMessageFragment injectFolderMessageFragment(
      FolderMessageFragment instance) {
    BaseFragmentInjector.injectPresenter(instance, folderMessagePresenterProvider.get());
    FolderMessageInjector.setPresenter(instance, folderMessagePresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    public FolderMessageModule folderMessageModule;

    public AppComponent appComponent;

    public Builder() {}

    /**
     * Both the module and the app component are passed to d_2.a before the component is built.
     */
    public FolderMessageComponent build() {
      d_2.a(folderMessageModule, FolderMessageModule.class);
      d_2.a(appComponent, AppComponent.class);
      return new DaggerFolderMessageComponent(folderMessageModule, appComponent);
    }

    public Builder folderMessageModule(FolderMessageModule folderMessageModule) {
      this.folderMessageModule = d_2.b(folderMessageModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = d_2.b(appComponent);
      return this;
    }
  }

  /**
   * Asks the app component for the repository on every get call and passes the result to d_2.c
   * with a null message before returning it.
   */
  public static class MailRepositoryProvider implements a<MailRepository> {
    public final AppComponent appComponent;

    public MailRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MailRepository get() {
      MailRepository $instance = appComponent.mailRepository();
      d_2.c($instance, "Cannot return null from a non-@Nullable component method");
      return $instance;
    }
  }
}
