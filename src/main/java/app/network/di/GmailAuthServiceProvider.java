package app.network.di;

import com.galtavel.app.data.api.GmailAuthService;

import o.u;

/**
 * Provider that takes a Retrofit instance from retrofitProvider and creates GmailAuthService from
 * it.
 */
public final class GmailAuthServiceProvider implements f.a.b_2<GmailAuthService> {
   public final ApiServiceModule module;

   public final h.a.a<u> retrofitProvider;

   public GmailAuthServiceProvider(ApiServiceModule module,
       h.a.a<u> retrofitProvider) {
      this.module = module;
      this.retrofitProvider = retrofitProvider;
   }

   @Override
   public GmailAuthService get() {
      // Gets a Retrofit instance on every call; whether that instance is shared depends on
      // retrofitProvider.
      return provideGmailAuthService(module, retrofitProvider.get());
   }

   public static GmailAuthServiceProvider create(ApiServiceModule module,
       h.a.a<u> retrofitProvider) {
      return new GmailAuthServiceProvider(module, retrofitProvider);
   }

   /**
    * Throws with this message if service creation gives back null.
    */
   public static GmailAuthService provideGmailAuthService(ApiServiceModule instance,
       u retrofit) {
      GmailAuthService service = instance.createGmailAuthService(retrofit);
      f.a.d_2.c(service, "Cannot return null from a non-@Nullable @Provides method");
      return service;
   }
}
