/*
 * Adapts ContactInfoModule to Dagger's Factory contract for the contact info presenter. Each get()
 * pulls a repository from the provider and asks the module for a new presenter. Any caching is
 * done by whatever wraps this factory.
 */
package app.contact.info;

import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContactInfoModule_ProvidePresenterFactory implements Factory<ContactInfoPresenter> {

	public final ContactInfoModule module;

	public final Provider<MailRepository> repositoryProvider;

	public ContactInfoModule_ProvidePresenterFactory(
		ContactInfoModule module,
		Provider<MailRepository> repositoryProvider) {
		this.module = module;
		this.repositoryProvider = repositoryProvider;
	}

	public static ContactInfoModule_ProvidePresenterFactory create(
		ContactInfoModule module,
		Provider<MailRepository> repositoryProvider) {
		return new ContactInfoModule_ProvidePresenterFactory(module, repositoryProvider);
	}

	/**
	 * Throws NullPointerException with the given message if the module returns null, so a null
	 * presenter cannot reach injection.
	 */
	public static ContactInfoPresenter providePresenter(ContactInfoModule instance,
		MailRepository repository) {
		return Preconditions
			.checkNotNull(instance.providePresenter(repository), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public ContactInfoPresenter get() {
		return providePresenter(module, repositoryProvider.get());
	}
}
