/*
 * Dagger-style component that wires an EventDetailPresenter for an EventDetailActivity. The
 * builder requires an EventDetailModule and an AppComponent. initialize() turns the AppComponent's
 * MailRepository into a provider, feeds it with the module into EventDetailPresenterFactory, and
 * wraps that in DoubleCheck. inject() then asks for the presenter and passes it to
 * ActivityInjector, so one component instance gives every injected activity the same presenter.
 */
package app.module.event.detail.di;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.event.detail.EventDetailActivity;

import app.di.AppComponent;
import app.mvp.ActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventDetailComponent implements EventDetailInjector {
  public Provider<MailRepository> mailRepositoryProvider;

  public Provider<EventDetailPresenter> presenterProvider;

  public EventDetailComponent(EventDetailModule eventDetailModule, AppComponent appComponent) {

    initialize(eventDetailModule, appComponent);
  }

  public static EventDetailComponentBuilder builder() {
    return new EventDetailComponentBuilder();
  }

  @SuppressWarnings("unchecked")
  public final void initialize(final EventDetailModule eventDetailModule,
      final AppComponent appComponent) {
    this.mailRepositoryProvider = new MailRepositoryProvider(appComponent);
    this.presenterProvider =
        DoubleCheck.provider(EventDetailPresenterFactory.create(eventDetailModule, mailRepositoryProvider));
  }

  @Override
  public void inject(EventDetailActivity activity) {
    injectEventDetailActivity(activity);
  }

  public final EventDetailActivity injectEventDetailActivity(EventDetailActivity instance) {
    // The presenter is created lazily here on the first injection, not when the component is
    // built.
    ActivityInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  public static final class EventDetailComponentBuilder {
    public EventDetailModule eventDetailModule;

    public AppComponent appComponent;

    public EventDetailComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public EventDetailComponentBuilder module(EventDetailModule module) {
      this.eventDetailModule = Preconditions.checkNotNull(module);
      return this;
    }

    public EventDetailInjector build() {
      // build() throws if module() or appComponent() was never called, so an incomplete builder
      // cannot produce a component.
      Preconditions.checkBuilderRequirement(eventDetailModule, EventDetailModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new EventDetailComponent(eventDetailModule, appComponent);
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
