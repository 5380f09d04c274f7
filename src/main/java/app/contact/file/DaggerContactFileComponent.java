/*
 * Wires up the contact file screen. A Builder collects the screen module and the app component,
 * and the component turns them into providers. The repository is fetched from the app component
 * each time it is requested. The presenter provider is wrapped in DoubleCheck, so one component
 * hands out a single presenter instance. inject binds that presenter to the fragment through
 * ActivityPresenterBinder.
 */
package app.contact.file;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.contact.detail.file.ContactFileFragment;

import app.di.AppComponent;
import app.mvp.ActivityPresenterBinder;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerContactFileComponent implements ContactFileComponent {

	public Provider<ContactFilePresenter> presenterProvider;

	public Provider<MailRepository> repositoryProvider;

	public DaggerContactFileComponent(ContactFileModule contactFileModule,
		AppComponent appComponent) {
		initialize(contactFileModule, appComponent);
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public void inject(ContactFileFragment fragment) {
		injectFragment(fragment);
	}

	/**
	 * Order matters here: the repository provider must exist before the presenter factory is
	 * created with it.
	 */
	public final void initialize(final ContactFileModule contactFileModule,
		final AppComponent appComponent) {
		this.repositoryProvider = new RepositoryProvider(appComponent);
		this.presenterProvider = DoubleCheck.provider(ContactFileModule_ProvidePresenterFactory.create(contactFileModule, repositoryProvider));
	}

	public final ContactFileFragment injectFragment(ContactFileFragment fragment) {
		ActivityPresenterBinder.bindPresenter(fragment, presenterProvider.get());
		return fragment;
	}

	public static final class Builder {
		public ContactFileModule contactFileModule;

		public AppComponent appComponent;

		public Builder() {
		}

		public Builder setModule(ContactFileModule module) {
			// Null is rejected here with a NullPointerException rather than later at build time.
			this.contactFileModule = Preconditions.checkNotNull(module);
			return this;
		}

		public Builder setAppComponent(AppComponent appComponent) {
			this.appComponent = Preconditions.checkNotNull(appComponent);
			return this;
		}

		/**
		 * Both setters must have been called first; otherwise checkBuilderRequirement throws an
		 * IllegalStateException naming the missing type.
		 */
		public ContactFileComponent build() {
			Preconditions.checkBuilderRequirement(contactFileModule, ContactFileModule.class);
			Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
			return new DaggerContactFileComponent(contactFileModule, appComponent);
		}
	}

	public static class RepositoryProvider implements Provider<MailRepository> {

		public final AppComponent appComponent;

		public RepositoryProvider(AppComponent appComponent) {
			this.appComponent = appComponent;
		}

		/**
		 * Null-checks the app component's repository, so a missing repository fails at injection
		 * with a clear message.
		 */
		@Override
		public MailRepository get() {
			return Preconditions
				.checkNotNull(appComponent.getMailRepository(), "Cannot return null from a non-@Nullable component method");
		}
	}
}
