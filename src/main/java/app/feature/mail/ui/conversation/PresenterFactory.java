/*
 * Builds a mail detail presenter on each get() by fetching a repository from its provider and
 * asking the module for the presenter. It keeps no instance itself; the component wraps it to get
 * a single one.
 */
package app.feature.mail.ui.conversation;

import com.galtavel.app.data.source.MailRepository;

public final class PresenterFactory implements dagger.internal.Factory<MailDetailPresenter> {
    public final MailDetailModule module;
    public final javax.inject.Provider<MailRepository> repositoryProvider;

    public PresenterFactory(MailDetailModule module, javax.inject.Provider<MailRepository> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public MailDetailPresenter get() {
        return providePresenter(module, repositoryProvider.get());
    }
    public static PresenterFactory create(MailDetailModule module, javax.inject.Provider<MailRepository> repositoryProvider) {
        return new PresenterFactory(module, repositoryProvider);
    }

    public static MailDetailPresenter providePresenter(MailDetailModule instance, MailRepository repository) {
        MailDetailPresenter presenter = instance.providePresenter(repository);
        // A null presenter from the module fails here with an exception.
        dagger.internal.Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
        return presenter;
    }
}
