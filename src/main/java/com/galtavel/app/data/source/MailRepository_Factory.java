/*
 * Builds a MailRepository from two Providers of MailDataSource, reading both inside get() and
 * passing them to the constructor through newInstance. Both Providers share one type, so the
 * compiler cannot tell them apart: the first must supply the local source and the second the
 * remote one, or every method of MailRepository routes to the wrong side.
 */
package com.galtavel.app.data.source;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A {@link Factory}
 * for creating {@link MailRepository}.
 */
public final class MailRepository_Factory implements Factory<MailRepository> {
    public final Provider<MailDataSource> mailLocalDataSourceProvider;

    public final Provider<MailDataSource> mailRemoteDataSourceProvider;

    public MailRepository_Factory(
            Provider<MailDataSource> mailLocalDataSourceProvider,
            Provider<MailDataSource> mailRemoteDataSourceProvider) {
        this.mailLocalDataSourceProvider = mailLocalDataSourceProvider;
        this.mailRemoteDataSourceProvider = mailRemoteDataSourceProvider;
    }

    @Override
    public MailRepository get() {
        // A null from either Provider makes the MailRepository constructor throw a
        // NullPointerException.
        return newInstance(mailLocalDataSourceProvider.get(), mailRemoteDataSourceProvider.get());
    }

    public static MailRepository_Factory create(
            Provider<MailDataSource> mailLocalDataSourceProvider,
            Provider<MailDataSource> mailRemoteDataSourceProvider) {
        return new MailRepository_Factory(mailLocalDataSourceProvider, mailRemoteDataSourceProvider);
    }

    public static MailRepository newInstance(MailDataSource mailLocalDataSource,
            MailDataSource mailRemoteDataSource) {
        return new MailRepository(mailLocalDataSource, mailRemoteDataSource);
    }
}
