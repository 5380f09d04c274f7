/*
 * Supplies an implementation of OutlookApiService. get() pulls a Retrofit from retrofitProvider,
 * and provideOutlookApiService has the module call retrofit.create on the interface, throwing
 * NullPointerException if the result is null.
 */
package app.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.galtavel.app.data.api.OutlookApiService;

import retrofit2.Retrofit;

public final class OutlookApiServiceProvider implements Factory<OutlookApiService> {
   public final ApiServiceModule module;

   public final Provider<Retrofit> retrofitProvider;

   public OutlookApiServiceProvider(ApiServiceModule module,
       Provider<Retrofit> retrofitProvider) {
      this.module = module;
      this.retrofitProvider = retrofitProvider;
   }

   @Override
   public OutlookApiService get() {
      // The Retrofit is resolved on every call, so the service's requests go to the base URL of
      // whichever Retrofit retrofitProvider returns.
      return provideOutlookApiService(module, retrofitProvider.get());
   }

   public static OutlookApiServiceProvider create(ApiServiceModule module,
       Provider<Retrofit> retrofitProvider) {
      return new OutlookApiServiceProvider(module, retrofitProvider);
   }

   public static OutlookApiService provideOutlookApiService(ApiServiceModule instance,
       Retrofit retrofit) {
      OutlookApiService service = instance.createOutlookApiService(retrofit);
      Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
      return service;
   }
}
