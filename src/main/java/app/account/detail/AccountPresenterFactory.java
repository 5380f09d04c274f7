/*
 * get resolves both repositories from their providers on every call and passes them, with the
 * module, to the static provideAccountPresenter. That method asks the module for a presenter and
 * throws a NullPointerException with the given message if the module returns null. The factory
 * itself caches nothing, so each get yields the new presenter the module builds.
 */
package app.account.detail;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that provides the {@link AccountDetailPresenter} from {@link AccountDetailModule}.
 */
public final class AccountPresenterFactory implements Factory<AccountDetailPresenter> {

	private final AccountDetailModule module;
	private final Provider<AmosRepository> amosRepositoryProvider;
	private final Provider<MailRepository> mailRepositoryProvider;

	public AccountPresenterFactory(
			AccountDetailModule module,
			Provider<AmosRepository> amosRepositoryProvider,
			Provider<MailRepository> mailRepositoryProvider) {
		this.module = module;
		this.amosRepositoryProvider = amosRepositoryProvider;
		this.mailRepositoryProvider = mailRepositoryProvider;
	}

	public static AccountPresenterFactory create(
			AccountDetailModule module,
			Provider<AmosRepository> amosRepositoryProvider,
			Provider<MailRepository> mailRepositoryProvider) {
		return new AccountPresenterFactory(module, amosRepositoryProvider, mailRepositoryProvider);
	}

	/**
	 * Static, so a caller holding the module and repositories can build a presenter without a
	 * factory instance.
	 */
	public static AccountDetailPresenter provideAccountPresenter(
			AccountDetailModule instance,
			AmosRepository amosRepository,
			MailRepository mailRepository) {
		return Preconditions.checkNotNull(instance.provideAccountPresenter(amosRepository, mailRepository),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public AccountDetailPresenter get() {
		return provideAccountPresenter(module, amosRepositoryProvider.get(), mailRepositoryProvider.get());
	}
}
