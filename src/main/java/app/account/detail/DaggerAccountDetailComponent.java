/*
 * Builds the account detail injector. The Builder takes the module and the app component, and both
 * are required. initialize wires repository providers that read from the app component into the
 * presenter factory. That factory is wrapped in DoubleCheck, so one component instance hands the
 * same presenter to every inject call. inject passes that presenter to the activity through
 * ActivityInjector.
 */
package app.account.detail;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.setting.account.AccountDetailActivity;

import app.mvp.ActivityInjector;
import app.di.AppComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAccountDetailComponent implements AccountDetailComponent {
	private Provider<AmosRepository> amosRepositoryProvider;
	private Provider<MailRepository> mailRepositoryProvider;
	private Provider<AccountDetailPresenter> accountPresenterProvider;

	private DaggerAccountDetailComponent(AccountDetailModule accountDetailModule, AppComponent appComponent) {
		initialize(accountDetailModule, appComponent);
	}

	public static Builder builder() {
		return new Builder();
	}

	@SuppressWarnings("unchecked")
	private void initialize(
			final AccountDetailModule accountDetailModule, final AppComponent appComponent) {
		// These providers query the app component on each get and reject a null repository with a
		// NullPointerException.
		this.amosRepositoryProvider = new AmosRepositoryProvider(appComponent);
		this.mailRepositoryProvider = new MailRepositoryProvider(appComponent);
		// DoubleCheck keeps the first presenter it gets, so a new component is needed for a new
		// presenter.
		this.accountPresenterProvider =
				DoubleCheck.provider(
						AccountPresenterFactory.create(
								accountDetailModule, amosRepositoryProvider, mailRepositoryProvider));
	}

	@Override
	public void inject(AccountDetailActivity activity) {
		injectAccountDetailActivity(activity);
	}

	private AccountDetailActivity injectAccountDetailActivity(AccountDetailActivity instance) {
		ActivityInjector.injectPresenter(instance, accountPresenterProvider.get());
		return instance;
	}

	private static class AmosRepositoryProvider implements Provider<AmosRepository> {
		private final AppComponent appComponent;

		AmosRepositoryProvider(AppComponent appComponent) {
			this.appComponent = appComponent;
		}

		@Override
		public AmosRepository get() {
			return Preconditions.checkNotNull(
					appComponent.amosRepository(), "Cannot return null from a non-@Nullable component method");
		}
	}

	private static class MailRepositoryProvider implements Provider<MailRepository> {
		private final AppComponent appComponent;

		MailRepositoryProvider(AppComponent appComponent) {
			this.appComponent = appComponent;
		}

		@Override
		public MailRepository get() {
			return Preconditions.checkNotNull(
					appComponent.mailRepository(), "Cannot return null from a non-@Nullable component method");
		}
	}

	public static final class Builder {
		private AccountDetailModule accountDetailModule;

		private AppComponent appComponent;

		private Builder() {
		}

		public Builder module(AccountDetailModule accountDetailModule) {
			// A null module is rejected here, so build never sees a stored null.
			this.accountDetailModule = Preconditions.checkNotNull(accountDetailModule);
			return this;
		}

		public Builder component(AppComponent appComponent) {
			this.appComponent = Preconditions.checkNotNull(appComponent);
			return this;
		}

		public AccountDetailComponent build() {
			// build throws IllegalStateException if either the module or the app component was
			// never set.
			Preconditions.checkBuilderRequirement(accountDetailModule, AccountDetailModule.class);
			Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
			return new DaggerAccountDetailComponent(accountDetailModule, appComponent);
		}
	}

}
