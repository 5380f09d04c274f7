package app.network.di;

import com.galtavel.app.data.api.GmailApiService;

import o.u;

/**
 * Provider that takes a Retrofit instance from retrofitProvider and creates GmailApiService from
 * it.
 */
public final class GmailApiServiceProvider implements f.a.b_2<GmailApiService> {
   public final ApiServiceModule module;

   public final h.a.a<u> retrofitProvider;

   public GmailApiServiceProvider(ApiServiceModule module,
       h.a.a<u> retrofitProvider) {
      this.module = module;
      this.retrofitProvider = retrofitProvider;
   }

   @Override
   public GmailApiService get() {
      // Gets a Retrofit instance on every call; whether that instance is shared depends on
      // retrofitProvider.
      return provideGmailApiService(module, retrofitProvider.get());
   }

   public static GmailApiServiceProvider create(ApiServiceModule module,
       h.a.a<u> retrofitProvider) {
      return new GmailApiServiceProvider(module, retrofitProvider);
   }

   /**
    * Throws with this message if service creation gives back null.
    */
   public static GmailApiService provideGmailApiService(ApiServiceModule instance,
       u retrofit) {
      GmailApiService service = instance.createGmailApiService(retrofit);
      f.a.d_2.c(service, "Cannot return null from a non-@Nullable @Provides method");
      return service;
   }
}
