/*
 * Wires the unlock pass-code screen to its presenter. The Builder collects an UnlockModule and an
 * AppComponent, and the constructor runs initialize to chain the providers together. inject then
 * binds a presenter into the activity. The repository providers ask AppComponent on every get,
 * while the presenter provider is wrapped in DoubleCheck, so every inject through one component
 * instance binds the same UnlockPresenter. initialize must run before inject, and the constructor
 * guarantees that order.
 */
package app.ui.passcode.unlock;

import app.di.AppComponent;
import app.mvp.ActivityInjector;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.setting.passcode.unlock.UnLockPassCodeActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UnlockPassCodeComponentImpl implements UnlockPassCodeInjector {
  public Provider<AmosRepository> amosRepositoryProvider;

  public Provider<MailRepository> mailRepositoryProvider;

  public Provider<UnlockPresenter> presenterProvider;

  public UnlockPassCodeComponentImpl(UnlockModule unlockModule, AppComponent appComponent) {

    initialize(unlockModule, appComponent);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  public final void initialize(final UnlockModule unlockModule, final AppComponent appComponent) {
    this.amosRepositoryProvider = new AmosRepositoryProvider(appComponent);
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponent);
    // DoubleCheck memoizes the factory: the first get builds the presenter, pulling both
    // repositories at that moment, and later gets return that same instance.
    this.presenterProvider =
        DoubleCheck.provider(UnlockPresenterFactory.create(unlockModule, amosRepositoryProvider, mailRepositoryProvider));
  }

  @Override
  public void inject(UnLockPassCodeActivity activity) {
    injectUnlockPassCodeActivity(activity);
  }

  public final UnLockPassCodeActivity injectUnlockPassCodeActivity(UnLockPassCodeActivity instance) {
    // The presenter is resolved here, so the repository lookups in AppComponent happen at the
    // first injection rather than when the component is built.
    ActivityInjector.bindPresenter(instance, presenterProvider.get());
    return instance;
  }

  public static final class Builder {
    public UnlockModule unlockModule;

    public AppComponent appComponent;

    public Builder() {
    }

    public Builder unlockModule(UnlockModule unlockModule) {
      this.unlockModule = Preconditions.checkNotNull(unlockModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public UnlockPassCodeInjector build() {
      // Both parts must have been set; a missing one makes build throw IllegalStateException
      // instead of passing null into initialize.
      Preconditions.checkBuilderRequirement(unlockModule, UnlockModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new UnlockPassCodeComponentImpl(unlockModule, appComponent);
    }
  }

  public static class AmosRepositoryProvider implements Provider<AmosRepository> {
    public final AppComponent appComponent;

    public AmosRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AmosRepository get() {
      AmosRepository provided = appComponent.getAmosRepository();
      // A null repository from AppComponent fails here with NullPointerException carrying this
      // message, before it can reach the presenter.
      return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable component method");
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
      return Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable component method");
    }
  }
}
