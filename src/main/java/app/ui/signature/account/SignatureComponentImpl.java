/*
 * Wires the account signature screen to its presenter. The Builder requires a SignatureModule and
 * an AppComponent, and the constructor runs initialize. initialize feeds a MailRepository provider
 * backed by AppComponent into a presenter factory wrapped in DoubleCheck. inject binds that
 * presenter to the activity, so every injection through one component instance shares a single
 * SignaturePresenter.
 */
package app.ui.signature.account;

import app.di.AppComponent;
import app.mvp.ActivityInjector;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.setting.signature.account.SignatureActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SignatureComponentImpl implements SignatureInjector {
  public Provider<MailRepository> mailRepositoryProvider;

  public Provider<SignaturePresenter> presenterProvider;

  public SignatureComponentImpl(SignatureModule signatureModule, AppComponent appComponent) {

    initialize(signatureModule, appComponent);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  public final void initialize(final SignatureModule signatureModule, final AppComponent appComponent) {
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponent);
    // The memoized factory defers the repository lookup until the first get, then keeps the
    // presenter it built.
    this.presenterProvider =
        DoubleCheck.provider(SignaturePresenterFactory.create(signatureModule, mailRepositoryProvider));
  }

  @Override
  public void inject(SignatureActivity activity) {
    injectSignatureActivity(activity);
  }

  public final SignatureActivity injectSignatureActivity(SignatureActivity instance) {
    // Because the provider is memoized, the presenter and its cached account state are shared by
    // any activities this component injects.
    ActivityInjector.bindPresenter(instance, presenterProvider.get());
    return instance;
  }

  public static final class Builder {
    public SignatureModule module;

    public AppComponent appComponent;

    public Builder() {
    }

    public Builder module(SignatureModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public SignatureInjector build() {
      // build throws IllegalStateException naming the missing type if either setter was skipped.
      Preconditions.checkBuilderRequirement(module, SignatureModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new SignatureComponentImpl(module, appComponent);
    }
  }

  public static class MailRepositoryProvider implements Provider<MailRepository> {
    public final AppComponent appComponent;

    public MailRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MailRepository get() {
      MailRepository provided = appComponent.getMailRepository();
      // Fails with NullPointerException and this message if AppComponent returns null.
      return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable component method");
    }
  }
}
