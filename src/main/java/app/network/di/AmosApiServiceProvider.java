/*
 * Supplies an implementation of AmosApiService. get() first pulls a Retrofit from
 * retrofitProvider, then provideAmosApiService has the module call retrofit.create on the
 * interface; a null result stops with a NullPointerException.
 */
package app.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.galtavel.app.data.api.AmosApiService;

import retrofit2.Retrofit;

public final class AmosApiServiceProvider implements Factory<AmosApiService> {
   public final ApiServiceModule module;

   public final Provider<Retrofit> retrofitProvider;

   public AmosApiServiceProvider(ApiServiceModule module,
       Provider<Retrofit> retrofitProvider) {
      this.module = module;
      this.retrofitProvider = retrofitProvider;
   }

   @Override
   public AmosApiService get() {
      // The Retrofit is resolved on every call, so the service's requests go to the base URL and
      // through the converters of whichever Retrofit retrofitProvider returns.
      return provideAmosApiService(module, retrofitProvider.get());
   }

   public static AmosApiServiceProvider create(ApiServiceModule module,
       Provider<Retrofit> retrofitProvider) {
      return new AmosApiServiceProvider(module, retrofitProvider);
   }

   public static AmosApiService provideAmosApiService(ApiServiceModule instance,
       Retrofit retrofit) {
      AmosApiService service = instance.createAmosApiService(retrofit);
      Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
      return service;
   }
}
