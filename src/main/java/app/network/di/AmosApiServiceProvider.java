package app.network.di;

import com.galtavel.app.data.api.AmosApiService;

import o.u;

/**
 * Provider that takes a Retrofit instance from retrofitProvider and creates AmosApiService from
 * it.
 */
public final class AmosApiServiceProvider implements f.a.b_2<AmosApiService> {
   public final ApiServiceModule module;

   public final h.a.a<u> retrofitProvider;

   public AmosApiServiceProvider(ApiServiceModule module,
       h.a.a<u> retrofitProvider) {
      this.module = module;
      this.retrofitProvider = retrofitProvider;
   }

   @Override
   public AmosApiService get() {
      // Gets a Retrofit instance on every call; whether that instance is shared depends on
      // retrofitProvider.
      return provideAmosApiService(module, retrofitProvider.get());
   }

   public static AmosApiServiceProvider create(ApiServiceModule module,
       h.a.a<u> retrofitProvider) {
      return new AmosApiServiceProvider(module, retrofitProvider);
   }

   /**
    * Throws with this message if service creation gives back null.
    */
   public static AmosApiService provideAmosApiService(ApiServiceModule instance,
       u retrofit) {
      AmosApiService service = instance.createAmosApiService(retrofit);
      f.a.d_2.c(service, "Cannot return null from a non-@Nullable @Provides method");
      return service;
   }
}
