/*
 * Builds the object graph that gives a FolderMessageFragment its presenter. MailRepositoryProvider
 * asks the AppComponent for the repository. FolderMessagePresenterFactory turns the module and
 * that repository into a presenter. DoubleCheck caches one presenter per component instance.
 * inject hands that presenter to the fragment in two ways: through ActivityPresenterBinder and
 * through FolderMessageInjector. The Builder must be given both the module and the AppComponent
 * before build.
 */
package app.module.folder.message.di;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.home.label.FolderMessageFragment;

import app.mvp.ActivityPresenterBinder;
import app.di.AppComponent;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerFolderMessageComponent implements FolderMessageComponent {
  /**
   * Created in initialize before the presenter provider, because the presenter factory takes it as
   * an argument.
   */
  public Provider<MailRepository> mailRepositoryProvider;

  /**
   * Wrapped in DoubleCheck, so the first get creates the presenter and every later get on this
   * component returns that same instance.
   */
  public Provider<FolderMessagePresenter> folderMessagePresenterProvider;

  /**
   * Public and unchecked; the Builder path is the one that rejects a missing module or
   * AppComponent.
   */
  public DaggerFolderMessageComponent(
      FolderMessageModule folderMessageModuleParam, AppComponent appComponentParam) {

    initialize(folderMessageModuleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  public final void initialize(
      final FolderMessageModule folderMessageModuleParam, final AppComponent appComponentParam) {
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponentParam);
    this.folderMessagePresenterProvider =
        dagger.internal.DoubleCheck.provider(
            FolderMessagePresenterFactory.create(
                folderMessageModuleParam, mailRepositoryProvider));
  }

  @Override
  public void inject(FolderMessageFragment folderMessageFragment) {
    injectFolderMessageFragment(folderMessageFragment);
  }

  public final FolderMessageFragment injectFolderMessageFragment(
      FolderMessageFragment instance) {
    // Both get calls return the cached presenter, so the binder and the fragment's field end up
    // holding the same object.
    ActivityPresenterBinder.bindPresenter(instance, folderMessagePresenterProvider.get());
    FolderMessageInjector.setPresenter(instance, folderMessagePresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    public FolderMessageModule folderMessageModule;

    public AppComponent appComponent;

    public Builder() {}

    /**
     * Both the module and the app component are passed to Preconditions.a before the component is built.
     */
    public FolderMessageComponent build() {
      // checkBuilderRequirement throws IllegalStateException if the value was never set, so build
      // fails before any provider is created.
      Preconditions.checkBuilderRequirement(folderMessageModule, FolderMessageModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerFolderMessageComponent(folderMessageModule, appComponent);
    }

    public Builder folderMessageModule(FolderMessageModule folderMessageModule) {
      // A null argument is rejected here with NullPointerException, not deferred to build.
      this.folderMessageModule = Preconditions.checkNotNull(folderMessageModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Asks the app component for the repository on every get call and passes the result to Preconditions.c
   * with a null message before returning it.
   */
  public static class MailRepositoryProvider implements Provider<MailRepository> {
    public final AppComponent appComponent;

    public MailRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MailRepository get() {
      // The repository is fetched again on every get, but the presenter provider only calls get
      // once, when it first creates the presenter.
      MailRepository $instance = appComponent.mailRepository();
      Preconditions.checkNotNull($instance, "Cannot return null from a non-@Nullable component method");
      return $instance;
    }
  }
}
