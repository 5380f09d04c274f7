/*
 * Dagger-style factory around the module's provideAmosApi. Each get pulls an AmosApiService from
 * its provider, passes it to the module and rejects a null result. create builds the factory, and
 * the static provideAmosApi runs the same call and check for code that already holds both objects.
 */
package com.galtavel.app.data.source;

import com.galtavel.app.data.api.AmosApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AmosRepositoryModule_ProvideAmosApiFactory implements Factory<AmosApiSource> {
  public final AmosRepositoryModule module;

  public final Provider<AmosApiService> amosApiServiceProvider;

  public AmosRepositoryModule_ProvideAmosApiFactory(
      AmosRepositoryModule module, Provider<AmosApiService> amosApiServiceProvider) {
    this.module = module;
    this.amosApiServiceProvider = amosApiServiceProvider;
  }

  @Override
  public AmosApiSource get() {
    // The provider is asked on every get, so each call looks up the service afresh.
    return provideAmosApi(module, amosApiServiceProvider.get());
  }

  public static AmosRepositoryModule_ProvideAmosApiFactory create(
      AmosRepositoryModule module, Provider<AmosApiService> amosApiServiceProvider) {
    return new AmosRepositoryModule_ProvideAmosApiFactory(module, amosApiServiceProvider);
  }

  public static AmosApiSource provideAmosApi(
      AmosRepositoryModule instance, AmosApiService amosApiService) {
    return Preconditions.checkNotNull(
        instance.provideAmosApi(amosApiService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
