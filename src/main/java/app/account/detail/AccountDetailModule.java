/*
 * Supplies the account detail presenter by pairing the view given at construction with two
 * repositories and the app scheduler provider.
 */
package app.account.detail;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import app.format.AppSchedulerProvider;

import dagger.Module;
import dagger.Provides;

@Module
public class AccountDetailModule {

	private final AccountDetailView view;

	public AccountDetailModule(AccountDetailView view) {
		this.view = view;
	}

	@Provides
	public AccountDetailPresenter provideAccountPresenter(AmosRepository amosRepository, MailRepository mailRepository) {
		// The MailRepository fills the presenter's MailDataSource parameter, and each call builds
		// a new presenter.
		return new AccountDetailPresenter(amosRepository, mailRepository, view, AppSchedulerProvider.get());
	}

}
