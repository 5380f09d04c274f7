/*
 * Wires the event view screen. A builder collects an EventViewModule and an AppComponent, and
 * initialize turns them into a mail repository provider and a memoized presenter provider. inject
 * then binds that presenter to an EventViewActivity through ActivityInjector. Every injection
 * through one component gets the same presenter.
 */
package app.module.event.eventview.di;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.event.eventview.EventViewActivity;
import app.di.AppComponent;
import app.mvp.ActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventViewComponent implements EventViewInjector {
    public Provider<MailRepository> mailRepositoryProvider;

    public Provider<EventViewPresenter> presenterProvider;

    public EventViewComponent(EventViewModule eventViewModuleParam, AppComponent appComponentParam) {

        initialize(eventViewModuleParam, appComponentParam);
    }

    public static EventViewComponentBuilder builder() {
        return new EventViewComponentBuilder();
    }

    /**
     * Must run before inject, which the constructor guarantees; the repository is fetched from the
     * AppComponent only when the presenter is first built.
     */
    public final void initialize(final EventViewModule eventViewModuleParam, final AppComponent appComponentParam) {


        this.mailRepositoryProvider = new MailRepositoryProvider(appComponentParam);

        this.presenterProvider =
                DoubleCheck.provider(EventPresenterFactory.create(eventViewModuleParam, mailRepositoryProvider));

    }

    @Override
    public void inject(EventViewActivity eventViewActivity) {
        injectEventViewActivity(eventViewActivity);
    }

    /**
     * The first call builds the presenter and later calls reuse it; returns the activity it was
     * given.
     */
    public final EventViewActivity injectEventViewActivity(EventViewActivity instance) {
        ActivityInjector.bindPresenter(instance, presenterProvider.get());


        return instance;
    }


    public static final class EventViewComponentBuilder {
        public EventViewModule module;

        public AppComponent appComponent;

        public EventViewComponentBuilder() {
        }


        /**
         * A null module fails here with NullPointerException rather than later in build.
         */
        public EventViewComponentBuilder module(EventViewModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }


        public EventViewComponentBuilder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }


        /**
         * Throws IllegalStateException if either dependency was never set; each call yields a
         * separate component with its own presenter.
         */
        public EventViewInjector build() {
            Preconditions.checkBuilderRequirement(module, EventViewModule.class);
            Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
            return new EventViewComponent(module, appComponent);
        }
    }

    public static class MailRepositoryProvider implements Provider<MailRepository> {
        public final AppComponent appComponent;

        public MailRepositoryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public MailRepository get() {
            // Asks the parent component on every get and throws NullPointerException if it returns
            // null.
            return Preconditions.checkNotNull(appComponent.getMailRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
