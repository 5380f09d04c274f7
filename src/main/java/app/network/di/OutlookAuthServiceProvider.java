package app.network.di;

import com.galtavel.app.data.api.OutlookAuthService;

import o.u;

/**
 * Provider that takes a Retrofit instance from retrofitProvider and creates OutlookAuthService
 * from it.
 */
public final class OutlookAuthServiceProvider implements f.a.b_2<OutlookAuthService> {
   public final ApiServiceModule module;

   public final h.a.a<u> retrofitProvider;

   public OutlookAuthServiceProvider(ApiServiceModule module,
       h.a.a<u> retrofitProvider) {
      this.module = module;
      this.retrofitProvider = retrofitProvider;
   }

   @Override
   public OutlookAuthService get() {
      // Gets a Retrofit instance on every call; whether that instance is shared depends on
      // retrofitProvider.
      return provideOutlookAuthService(module, retrofitProvider.get());
   }

   public static OutlookAuthServiceProvider create(ApiServiceModule module,
       h.a.a<u> retrofitProvider) {
      return new OutlookAuthServiceProvider(module, retrofitProvider);
   }

   /**
    * Throws with this message if service creation gives back null.
    */
   public static OutlookAuthService provideOutlookAuthService(ApiServiceModule instance,
       u retrofit) {
      OutlookAuthService service = instance.createOutlookAuthService(retrofit);
      f.a.d_2.c(service, "Cannot return null from a non-@Nullable @Provides method");
      return service;
   }
}
