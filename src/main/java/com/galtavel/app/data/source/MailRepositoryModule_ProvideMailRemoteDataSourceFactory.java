/*
 * Supplies the remote MailDataSource by reading one instance from each of four service Providers
 * and handing them to MailRepositoryModule.provideMailRemoteDataSource. The Providers are read
 * only inside get(), not at construction, so each call uses whatever they yield at that moment.
 * Each call also receives a new data source, because the module method builds one per call. create
 * has the same effect as the constructor, and the static provideMailRemoteDataSource lets code
 * pass the services directly, without Providers.
 */
package com.galtavel.app.data.source;

import com.galtavel.app.data.api.GmailApiService;
import com.galtavel.app.data.api.GmailAuthService;
import com.galtavel.app.data.api.OutlookApiService;
import com.galtavel.app.data.api.OutlookAuthService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Factory}
 * for creating {@link MailDataSource} using {@link MailRepositoryModule#provideMailRemoteDataSource(OutlookAuthService, OutlookApiService, GmailAuthService, GmailApiService)}.
 */
public final class MailRepositoryModule_ProvideMailRemoteDataSourceFactory implements Factory<MailDataSource> {
    public final MailRepositoryModule module;

    public final Provider<OutlookAuthService> outlookAuthProvider;

    public final Provider<OutlookApiService> outlookApiProvider;

    public final Provider<GmailAuthService> gmailAuthProvider;

    public final Provider<GmailApiService> gmailApiProvider;

    public MailRepositoryModule_ProvideMailRemoteDataSourceFactory(
            MailRepositoryModule module,
            Provider<OutlookAuthService> outlookAuthProvider,
            Provider<OutlookApiService> outlookApiProvider,
            Provider<GmailAuthService> gmailAuthProvider,
            Provider<GmailApiService> gmailApiProvider) {
        this.module = module;
        this.outlookAuthProvider = outlookAuthProvider;
        this.outlookApiProvider = outlookApiProvider;
        this.gmailAuthProvider = gmailAuthProvider;
        this.gmailApiProvider = gmailApiProvider;
    }

    @Override
    public MailDataSource get() {
        // The Providers are read left to right, in the order the module method declares its
        // parameters. Each Provider has its own type argument, so passing them in the wrong order
        // would fail to compile.
        return provideMailRemoteDataSource(module, outlookAuthProvider.get(), outlookApiProvider.get(), gmailAuthProvider.get(), gmailApiProvider.get());
    }

    public static MailRepositoryModule_ProvideMailRemoteDataSourceFactory create(
            MailRepositoryModule module,
            Provider<OutlookAuthService> outlookAuthProvider,
            Provider<OutlookApiService> outlookApiProvider,
            Provider<GmailAuthService> gmailAuthProvider,
            Provider<GmailApiService> gmailApiProvider) {
        return new MailRepositoryModule_ProvideMailRemoteDataSourceFactory(module, outlookAuthProvider, outlookApiProvider, gmailAuthProvider, gmailApiProvider);
    }

    public static MailDataSource provideMailRemoteDataSource(
            MailRepositoryModule instance,
            OutlookAuthService outlookAuthService,
            OutlookApiService outlookApiService,
            GmailAuthService gmailAuthService,
            GmailApiService gmailApiService) {
        // A null from the module method becomes a NullPointerException with this message instead
        // of a null result.
        return Preconditions.checkNotNull(instance.provideMailRemoteDataSource(outlookAuthService, outlookApiService, gmailAuthService, gmailApiService), "Cannot return null from a non-@Nullable @Provides method");
    }
}
