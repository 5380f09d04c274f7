/*
 * Factory for AmosRepository: get pulls an AmosApiSource from its provider and hands it to
 * newInstance, which calls the constructor directly.
 */
package com.galtavel.app.data.source;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AmosRepository_Factory implements Factory<AmosRepository> {
  public final Provider<AmosApiSource> amosApiSourceProvider;

  public AmosRepository_Factory(Provider<AmosApiSource> amosApiSourceProvider) {
    this.amosApiSourceProvider = amosApiSourceProvider;
  }

  @Override
  public AmosRepository get() {
    // Nothing is cached, so every get returns a new AmosRepository.
    return newInstance(amosApiSourceProvider.get());
  }

  public static AmosRepository_Factory create(Provider<AmosApiSource> amosApiSourceProvider) {
    return new AmosRepository_Factory(amosApiSourceProvider);
  }

  public static AmosRepository newInstance(AmosApiSource amosApiSource) {
    return new AmosRepository(amosApiSource);
  }
}
