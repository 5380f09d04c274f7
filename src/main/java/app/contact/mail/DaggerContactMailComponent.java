package app.contact.mail;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.contact.detail.mail.ContactMailFragment;

import app.di.AppComponent;
import app.mvp.ActivityPresenterBinder;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires the contact mail fragment to a presenter whose repository comes from the app component.
 */
public final class DaggerContactMailComponent implements ContactMailComponent {

	public Provider<ContactMailPresenter> presenterProvider;

	public Provider<MailRepository> repositoryProvider;

	public DaggerContactMailComponent(ContactMailModule contactMailModule, AppComponent appComponent) {
		initialize(contactMailModule, appComponent);
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public void inject(ContactMailFragment fragment) {
		injectFragment(fragment);
	}

	public final void initialize(final ContactMailModule contactMailModule,
		final AppComponent appComponent) {
		// The repository provider must exist before the presenter factory that reads it is
		// created.
		this.repositoryProvider = new DaggerContactMailComponent.RepositoryProvider(appComponent);
		// Built once per component, so every inject call on this component goes through this same
		// provider.
		this.presenterProvider = DoubleCheck
			.provider(ContactMailModule_ProvidePresenterFactory.create(contactMailModule, repositoryProvider));
	}

	/**
	 * Hands the fragment its presenter and returns the same fragment.
	 */
	public final ContactMailFragment injectFragment(ContactMailFragment fragment) {
		ActivityPresenterBinder.bindPresenter(fragment, presenterProvider.get());
		return fragment;
	}

	public static final class Builder {
		public ContactMailModule contactMailModule;

		public AppComponent appComponent;

		public Builder() {
		}

		public Builder setModule(ContactMailModule module) {
			this.contactMailModule = Preconditions.checkNotNull(module);
			return this;
		}

		public Builder setAppComponent(AppComponent appComponent) {
			this.appComponent = Preconditions.checkNotNull(appComponent);
			return this;
		}

		/**
		 * Both the module and the app component are checked before the component is created.
		 */
		public ContactMailComponent build() {
			Preconditions.checkBuilderRequirement(contactMailModule, ContactMailModule.class);
			Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
			return new DaggerContactMailComponent(contactMailModule, appComponent);
		}
	}

	public static class RepositoryProvider implements Provider<MailRepository> {

		public final AppComponent appComponent;

		public RepositoryProvider(AppComponent appComponent) {
			this.appComponent = appComponent;
		}

		@Override
		public MailRepository get() {
			return Preconditions
				.checkNotNull(appComponent.getMailRepository(), "Cannot return null from a non-@Nullable component method");
		}
	}
}
