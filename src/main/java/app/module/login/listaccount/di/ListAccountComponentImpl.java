/*
 * Wires the account-list screen. The builder requires a ListAccountModule and an AppComponent. The
 * constructor then creates providers that read both repositories from the AppComponent, and a
 * memoizing presenter provider layered over ListAccountPresenterFactory. inject() binds that
 * presenter to the activity through ActivityInjector. Because DoubleCheck wraps the presenter
 * provider, every inject on one component instance receives the same presenter, and the
 * repositories are requested from the AppComponent only when that presenter is first built.
 */
package app.module.login.listaccount.di;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.login.listaccount.ListAccountActivity;

import app.di.AppComponent;
import app.mvp.ActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ListAccountComponentImpl implements ListAccountComponent {
  public Provider<AmosRepository> amosRepositoryProvider;

  public Provider<MailRepository> mailRepositoryProvider;

  public Provider<ListAccountPresenter> presenterProvider;

  public ListAccountComponentImpl(ListAccountModule listAccountModuleParam, AppComponent appComponentParam) {

    // initialize has to run before any inject, because injectActivity reads presenterProvider,
    // which stays null until this point.
    initialize(listAccountModuleParam, appComponentParam);

  }

  public static ListAccountComponentBuilder builder() {
    return new ListAccountComponentBuilder();
  }

  @Override
  public void inject(ListAccountActivity listAccountActivity) {
    injectActivity(listAccountActivity);
  }

  @SuppressWarnings("unchecked")
  public final void initialize(ListAccountModule listAccountModuleParam, AppComponent appComponentParam) {

    this.amosRepositoryProvider = new AmosRepositoryProvider(appComponentParam);
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponentParam);
    // DoubleCheck keeps the first presenter the factory builds and returns it on later get()
    // calls, so this component never creates a second one.
    this.presenterProvider = DoubleCheck.provider(ListAccountPresenterFactory.create(listAccountModuleParam, amosRepositoryProvider, mailRepositoryProvider));
  }

  public final ListAccountActivity injectActivity(ListAccountActivity instance) {

    // The first request here is what builds the presenter and pulls both repositories from the
    // AppComponent.
    ActivityInjector.<ListAccountPresenter>bindPresenter(instance, presenterProvider.get());
    return instance;
  }

  public static class AmosRepositoryProvider implements Provider<AmosRepository> {
    public final AppComponent appComponent;

    public AmosRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AmosRepository get() {
      // Throws NullPointerException if the AppComponent yields no repository.
      return Preconditions.checkNotNull(appComponent.getAmosRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class MailRepositoryProvider implements Provider<MailRepository> {
    public final AppComponent appComponent;

    public MailRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MailRepository get() {
      return Preconditions.checkNotNull(appComponent.getMailRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class ListAccountComponentBuilder {
    public ListAccountModule listAccountModule;

    public AppComponent appComponent;

    public ListAccountComponentBuilder() {
    }

    public ListAccountComponentBuilder listAccountModule(ListAccountModule listAccountModule) {
      // A null module is rejected at this point rather than at build().
      this.listAccountModule = Preconditions.checkNotNull(listAccountModule);
      return this;
    }

    public ListAccountComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public ListAccountComponent build() {
      // Throws IllegalStateException naming the missing type when a setter was never called.
      Preconditions.checkBuilderRequirement(listAccountModule, ListAccountModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new ListAccountComponentImpl(listAccountModule, appComponent);
    }
  }
}
