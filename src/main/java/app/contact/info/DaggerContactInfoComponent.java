package app.contact.info;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.contact.detail.info.ContactInfoFragment;

import app.di.AppComponent;
import app.mvp.ActivityPresenterBinder;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires the contact info fragment to a presenter whose repository comes from the app component.
 */
public final class DaggerContactInfoComponent implements ContactInfoComponent {

	public Provider<ContactInfoPresenter> presenterProvider;

	public Provider<MailRepository> repositoryProvider;

	public DaggerContactInfoComponent(ContactInfoModule contactInfoModule, AppComponent appComponent) {
		initialize(contactInfoModule, appComponent);
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public void inject(ContactInfoFragment fragment) {
		injectFragment(fragment);
	}

	public final void initialize(final ContactInfoModule contactInfoModule,
		final AppComponent appComponent) {
		// The repository provider must exist before the presenter factory that reads it is
		// created.
		this.repositoryProvider = new RepositoryProvider(appComponent);
		// Built once per component, so every inject call on this component goes through this same
		// provider.
		this.presenterProvider = DoubleCheck
			.provider(ContactInfoModule_ProvidePresenterFactory.create(contactInfoModule, repositoryProvider));
	}

	/**
	 * Hands the fragment its presenter and returns the same fragment.
	 */
	public final ContactInfoFragment injectFragment(ContactInfoFragment fragment) {
		ActivityPresenterBinder.bindPresenter(fragment, presenterProvider.get());
		return fragment;
	}

	public static final class Builder {
		public ContactInfoModule contactInfoModule;

		public AppComponent appComponent;

		public Builder() {
		}

		public Builder setModule(ContactInfoModule module) {
			this.contactInfoModule = Preconditions.checkNotNull(module);
			return this;
		}

		public Builder setAppComponent(AppComponent appComponent) {
			this.appComponent = Preconditions.checkNotNull(appComponent);
			return this;
		}

		/**
		 * Both the module and the app component are checked before the component is created.
		 */
		public ContactInfoComponent build() {
			Preconditions.checkBuilderRequirement(contactInfoModule, ContactInfoModule.class);
			Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
			return new DaggerContactInfoComponent(contactInfoModule, appComponent);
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
