/*
 * Builds DayEventPresenter instances: get pulls both repositories from their providers and hands
 * them to the module, and the static helper refuses a null result. The day component obtains the
 * factory through create and wraps it in DoubleCheck.
 */
package app.module.event.eventview.day.di;

import com.galtavel.app.data.source.AmosRepository;
import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DayPresenterFactory implements Factory<DayEventPresenter> {
    public final DayEventModule module;

    public final Provider<AmosRepository> amosRepositoryProvider;

    public final Provider<MailRepository> mailRepositoryProvider;

    public DayPresenterFactory(DayEventModule module, Provider<AmosRepository> amosRepositoryProvider, Provider<MailRepository> mailRepositoryProvider) {
        this.module = module;
        this.amosRepositoryProvider = amosRepositoryProvider;
        this.mailRepositoryProvider = mailRepositoryProvider;
    }

    @Override
    public DayEventPresenter get() {
        // Reads the providers again on every call, so each get yields a new presenter unless the
        // caller caches it.
        return provideDayEventPresenter(module, amosRepositoryProvider.get(), mailRepositoryProvider.get());
    }

    /**
     * Throws NullPointerException with the given message if the module returns null.
     */
    public static DayEventPresenter provideDayEventPresenter(DayEventModule instance, AmosRepository repository, MailRepository mailRepository) {
        return Preconditions.checkNotNull(instance.provideDayEventPresenter(repository, mailRepository),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static DayPresenterFactory create(DayEventModule module, Provider<AmosRepository> amosRepositoryProvider, Provider<MailRepository> mailRepositoryProvider) {
        return new DayPresenterFactory(module, amosRepositoryProvider, mailRepositoryProvider);
    }
}
