/*
 * Adapts ContactFileModule to Dagger's Factory contract for the contact file presenter. Each get()
 * pulls a repository from the provider and asks the module for a new presenter. Any caching is
 * done by whatever wraps this factory.
 */
package app.contact.file;

import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContactFileModule_ProvidePresenterFactory implements Factory<ContactFilePresenter> {

	public final ContactFileModule module;

	public final Provider<MailRepository> repositoryProvider;

	public ContactFileModule_ProvidePresenterFactory(
		ContactFileModule module,
		Provider<MailRepository> repositoryProvider) {
		this.module = module;
		this.repositoryProvider = repositoryProvider;
	}

	public static ContactFileModule_ProvidePresenterFactory create(
		ContactFileModule module,
		Provider<MailRepository> repositoryProvider) {
		return new ContactFileModule_ProvidePresenterFactory(module, repositoryProvider);
	}

	/**
	 * Throws NullPointerException with the given message if the module returns null, so a null
	 * presenter cannot reach injection.
	 */
	public static ContactFilePresenter providePresenter(ContactFileModule instance,
		MailRepository repository) {
		return Preconditions
			.checkNotNull(instance.providePresenter(repository), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public ContactFilePresenter get() {
		return providePresenter(module, repositoryProvider.get());
	}
}
