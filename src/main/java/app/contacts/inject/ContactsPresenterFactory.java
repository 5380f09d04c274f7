/*
 * Builds a ContactsPresenter through the ContactsModule, with the repository fetched from its
 * provider on each get() call.
 */
package app.contacts.inject;

import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that creates the {@link ContactsPresenter} through the {@link ContactsModule}.
 */
@SuppressWarnings("JavadocReference")
public final class ContactsPresenterFactory implements Factory<ContactsPresenter> {
    public final ContactsModule module;
    public final Provider<MailRepository> repositoryProvider;

    public ContactsPresenterFactory(ContactsModule module, Provider<MailRepository> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public ContactsPresenter get() {
        // Each get() asks the provider again, so any caching is up to the provider or to whatever
        // wraps this factory.
        return provide(module, repositoryProvider.get());
    }

    public static ContactsPresenterFactory create(ContactsModule module,
                                                  Provider<MailRepository> repositoryProvider) {
        return new ContactsPresenterFactory(module, repositoryProvider);
    }

    public static ContactsPresenter provide(ContactsModule module, MailRepository mailDataSource) {
        // A null presenter from the module throws a NullPointerException with this message instead
        // of being returned.
        return Preconditions.checkNotNull(module.createPresenter(mailDataSource), "Cannot return null from a non-@Nullable @Provides method");
    }
}
