package app.network.di;

import com.galtavel.app.data.api.OutlookApiService;

import o.u;

/**
 * Provider that takes a Retrofit instance from retrofitProvider and creates OutlookApiService from
 * it.
 */
public final class OutlookApiServiceProvider implements f.a.b_2<OutlookApiService> {
   public final ApiServiceModule module;

   public final h.a.a<u> retrofitProvider;

   public OutlookApiServiceProvider(ApiServiceModule module,
       h.a.a<u> retrofitProvider) {
      this.module = module;
      this.retrofitProvider = retrofitProvider;
   }

   @Override
   public OutlookApiService get() {
      // Gets a Retrofit instance on every call; whether that instance is shared depends on
      // retrofitProvider.
      return provideOutlookApiService(module, retrofitProvider.get());
   }

   public static OutlookApiServiceProvider create(ApiServiceModule module,
       h.a.a<u> retrofitProvider) {
      return new OutlookApiServiceProvider(module, retrofitProvider);
   }

   /**
    * Throws with this message if service creation gives back null.
    */
   public static OutlookApiService provideOutlookApiService(ApiServiceModule instance,
       u retrofit) {
      OutlookApiService service = instance.createOutlookApiService(retrofit);
      f.a.d_2.c(service, "Cannot return null from a non-@Nullable @Provides method");
      return service;
   }
}
