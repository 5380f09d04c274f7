/*
 * Dagger component that builds a create-event presenter from a CreateEventModule and the app-wide
 * AppComponent, then hands it to a CreateEventActivity. The builder collects both dependencies,
 * build() passes them to the constructor, and initialize() wires the providers. The two repository
 * providers read from AppComponent on each get(). The presenter provider wraps the factory, so
 * every inject on one component instance receives the same presenter. inject() is the only entry
 * point that pulls a value out of the graph.
 */
package app.feature.mail.ui.event.create;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.event.create.CreateEventActivity;

import app.di.AppComponent;
import app.mvp.ActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerCreateEventComponent implements CreateEventComponent {
  public Provider<AmosRepository> amosRepositoryProvider;

  public Provider<MailRepository> mailRepositoryProvider;

  public Provider<CreateEventPresenter> createEventPresenterProvider;

  public DaggerCreateEventComponent(CreateEventModule createEventModule, AppComponent appComponent) {

    initialize(createEventModule, appComponent);
  }

  public static CreateEventComponentBuilder builder() {
    return new CreateEventComponentBuilder();
  }

  @SuppressWarnings("unchecked")
  public final void initialize(final CreateEventModule createEventModule,
      final AppComponent appComponent) {
    this.amosRepositoryProvider = new AmosRepositoryProvider(appComponent);
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponent);
    // DoubleCheck memoizes the factory. The presenter, and both repositories it needs, are fetched
    // once on the first get() and reused for later injections from this component.
    this.createEventPresenterProvider =
        DoubleCheck.provider(
            CreateEventPresenter_Factory.create(
                createEventModule, amosRepositoryProvider, mailRepositoryProvider));
  }

  @Override
  public void inject(CreateEventActivity activity) {
    injectCreateEventActivity(activity);
  }

  public final CreateEventActivity injectCreateEventActivity(CreateEventActivity instance) {
    // The presenter is first created by this get() call, during the first injection, not when the
    // component is built.
    ActivityInjector.injectPresenter(
        instance, createEventPresenterProvider.get());
    return instance;
  }

  public static final class CreateEventComponentBuilder {
    public CreateEventModule createEventModule;

    public AppComponent appComponent;

    public CreateEventComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public CreateEventComponentBuilder module(CreateEventModule module) {
      this.createEventModule = Preconditions.checkNotNull(module);
      return this;
    }

    public CreateEventComponent build() {
      // Each setter must have been called before build(). A missing module or AppComponent fails
      // here with an exception naming the missing class, rather than later during injection.
      Preconditions.checkBuilderRequirement(createEventModule, CreateEventModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerCreateEventComponent(createEventModule, appComponent);
    }
  }

  public static class AmosRepositoryProvider implements Provider<AmosRepository> {
    public final AppComponent appComponent;

    public AmosRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AmosRepository get() {
      // The repository is fetched from AppComponent on every call rather than cached. A null
      // repository is turned into an exception with this message.
      return Preconditions.checkNotNull(appComponent.getAmosRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class MailRepositoryProvider implements Provider<MailRepository> {
    public final AppComponent appComponent;

    public MailRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MailRepository get() {
      return Preconditions.checkNotNull(appComponent.getMailRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
