/*
 * Bridges HomeModule.providePresenter to the Factory interface. Each get() resolves the repository
 * through its provider, then has the module build a new FolderMessagePresenter, failing if the
 * module returns null. A single shared presenter comes only from the DoubleCheck wrapper that the
 * home component puts around this factory.
 */
package app.ui.folder.presenter;

import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HomePresenterFactory implements Factory<FolderMessagePresenter> {
    public final HomeModule module;

    public final Provider<MailRepository> repositoryProvider;

    public HomePresenterFactory(HomeModule module, Provider<MailRepository> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public FolderMessagePresenter get() {
        return proxyProvidePresenter(module, repositoryProvider.get());
    }

    public static HomePresenterFactory create(HomeModule module, Provider<MailRepository> repositoryProvider) {
        return new HomePresenterFactory(module, repositoryProvider);
    }

    /**
     * The null check turns a null result from the module into an immediate exception carrying this
     * message.
     */
    public static FolderMessagePresenter proxyProvidePresenter(HomeModule instance, MailRepository repository) {
        return Preconditions.checkNotNull(instance.providePresenter(repository), "Cannot return null from a non-@Nullable @Provides method");
    }
}
