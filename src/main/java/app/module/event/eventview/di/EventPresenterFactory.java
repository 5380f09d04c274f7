/*
 * Builds EventViewPresenter instances by pulling the mail repository from its provider and passing
 * it to EventViewModule, and rejects a null result. EventViewComponent obtains the factory through
 * create and memoizes it.
 */
package app.module.event.eventview.di;

import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventPresenterFactory implements Factory<EventViewPresenter> {
    public final EventViewModule module;

    public final Provider<MailRepository> repositoryProvider;

    public EventPresenterFactory(EventViewModule module, Provider<MailRepository> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public EventViewPresenter get() {
        // Each call asks the provider again and builds a new presenter.
        return provideEventPresenter(module, repositoryProvider.get());
    }

    /**
     * Throws NullPointerException with the given message when the module returns null.
     */
    public static EventViewPresenter provideEventPresenter(EventViewModule instance, MailRepository repository) {
        return Preconditions.checkNotNull(instance.provideEventPresenter(repository),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static EventPresenterFactory create(EventViewModule module, Provider<MailRepository> repositoryProvider) {
        return new EventPresenterFactory(module, repositoryProvider);
    }

}
