/*
 * Wires a ListEventFragment to its ListPresenter. The Builder takes a ListModule and an
 * AppComponent, and build passes them to the private constructor. Its initialize step creates a
 * repository provider over the AppComponent and a presenter provider over ListPresenter_Factory.
 * Each inject call then asks the presenter provider for a ListPresenter and binds it to the
 * fragment through ActivityPresenterBinder. initialize always runs first, because only the
 * constructor calls it.
 */
package app.event.listview.di;

import app.di.AppComponent;
import app.mvp.ActivityPresenterBinder;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.event.eventview.list.ListEventFragment;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ListComponentImpl implements ListComponent {
  private Provider<MailRepository> mailRepositoryProvider;

  private Provider<ListPresenter> listPresenterProvider;

  private ListComponentImpl(ListModule listModuleParam, AppComponent appComponentParam) {

    initialize(listModuleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(ListEventFragment fragment) {
    injectListEventFragment(fragment);
  }

  private void initialize(final ListModule listModuleParam, final AppComponent appComponentParam) {
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponentParam);
    // The presenter factory is wrapped in DoubleCheck.provider, and injection always reads from
    // that wrapper, never from the factory itself.
    this.listPresenterProvider = DoubleCheck.provider(ListPresenter_Factory.create(listModuleParam, mailRepositoryProvider));
  }

  private ListEventFragment injectListEventFragment(ListEventFragment instance) {
    ActivityPresenterBinder.bindPresenter(instance,listPresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private ListModule listModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder listModule(ListModule listModule) {
      this.listModule = Preconditions.checkNotNull(listModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public ListComponent build() {
      // build refuses to proceed until both listModule and appComponent have been set, and the
      // setters already reject null arguments.
      Preconditions.checkBuilderRequirement(listModule, ListModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new ListComponentImpl(listModule, appComponent);
    }
  }

  /**
   * Looks the repository up on the AppComponent on every get and fails on a null result.
   */
  private static class MailRepositoryProvider implements Provider<MailRepository> {
    private final AppComponent appComponent;

    MailRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MailRepository get() {
      return Preconditions.checkNotNull(appComponent.getMailRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
