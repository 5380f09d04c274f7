/*
 * Supplies the local MailDataSource on demand by pulling a Context from its Provider and passing
 * it to MailRepositoryModule.provideMailLocalDataSource. get() reads the Context anew on each
 * call, and the module builds a new data source each time, so repeated calls never share an
 * instance unless the caller keeps one.
 */
package com.galtavel.app.data.source;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Factory}
 * for creating {@link MailDataSource} using {@link MailRepositoryModule#provideMailLocalDataSource(Context)}.
 */

public final class MailRepositoryModule_ProvideMailLocalDataSourceFactory implements Factory<MailDataSource> {
    public final MailRepositoryModule module;

    public final Provider<Context> contextProvider;

    public MailRepositoryModule_ProvideMailLocalDataSourceFactory(
            MailRepositoryModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public MailDataSource get() {
        return provideMailLocalDataSource(module, this.contextProvider.get());
    }

    public static MailRepositoryModule_ProvideMailLocalDataSourceFactory create(
            MailRepositoryModule module, Provider<Context> contextProvider) {
        return new MailRepositoryModule_ProvideMailLocalDataSourceFactory(module, contextProvider);
    }

    public static MailDataSource provideMailLocalDataSource(
            MailRepositoryModule instance, Context context) {
        // A null from the module method is turned into a NullPointerException with this message,
        // so get() never returns null.
        return Preconditions.checkNotNull(
                instance.provideMailLocalDataSource(context),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
