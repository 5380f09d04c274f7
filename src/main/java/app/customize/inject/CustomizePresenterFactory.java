/*
 * Builds a CustomizePresenter through the CustomizeModule, with the repository fetched from its
 * provider on each get() call.
 */
package app.customize.inject;

import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that creates the {@link CustomizePresenter} through the {@link CustomizeModule}.
 */
@SuppressWarnings("JavadocReference")
public final class CustomizePresenterFactory implements Factory<CustomizePresenter> {
    public final CustomizeModule module;
    public final Provider<MailRepository> repositoryProvider;

    public CustomizePresenterFactory(CustomizeModule module, Provider<MailRepository> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public CustomizePresenter get() {
        // Each get() asks the provider again, so any caching is up to the provider or to whatever
        // wraps this factory.
        return provide(module, repositoryProvider.get());
    }

    public static CustomizePresenterFactory create(CustomizeModule module,
                                                  Provider<MailRepository> repositoryProvider) {
        return new CustomizePresenterFactory(module, repositoryProvider);
    }

    public static CustomizePresenter provide(CustomizeModule module, MailRepository mailDataSource) {
        // A null presenter from the module throws a NullPointerException with this message instead
        // of being returned.
        return Preconditions.checkNotNull(module.createPresenter(mailDataSource), "Cannot return null from a non-@Nullable @Provides method");
    }
}
