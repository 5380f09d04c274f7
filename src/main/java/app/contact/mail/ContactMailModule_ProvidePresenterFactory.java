/*
 * Adapts ContactMailModule to Dagger's Factory contract for the contact mail presenter. Each get()
 * pulls a repository from the provider and asks the module for a new presenter. Any caching is
 * done by whatever wraps this factory.
 */
package app.contact.mail;

import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContactMailModule_ProvidePresenterFactory implements Factory<ContactMailPresenter> {

	public final ContactMailModule module;

	public final Provider<MailRepository> repositoryProvider;

	public ContactMailModule_ProvidePresenterFactory(
		ContactMailModule module,
		Provider<MailRepository> repositoryProvider) {
		this.module = module;
		this.repositoryProvider = repositoryProvider;
	}

	public static ContactMailModule_ProvidePresenterFactory create(
		ContactMailModule module,
		Provider<MailRepository> repositoryProvider) {
		return new ContactMailModule_ProvidePresenterFactory(module, repositoryProvider);
	}

	/**
	 * Throws NullPointerException with the given message if the module returns null, so a null
	 * presenter cannot reach injection.
	 */
	public static ContactMailPresenter providePresenter(ContactMailModule instance,
		MailRepository repository) {
		return Preconditions
			.checkNotNull(instance.providePresenter(repository), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public ContactMailPresenter get() {
		return providePresenter(module, repositoryProvider.get());
	}
}
