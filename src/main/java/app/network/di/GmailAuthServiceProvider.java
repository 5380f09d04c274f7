/*
 * Supplies an implementation of GmailAuthService. get() pulls a Retrofit from retrofitProvider,
 * and provideGmailAuthService has the module build the service with retrofit.create, throwing
 * NullPointerException if the result is null.
 */
package app.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.galtavel.app.data.api.GmailAuthService;

import retrofit2.Retrofit;

public final class GmailAuthServiceProvider implements Factory<GmailAuthService> {
   public final ApiServiceModule module;

   public final Provider<Retrofit> retrofitProvider;

   public GmailAuthServiceProvider(ApiServiceModule module,
       Provider<Retrofit> retrofitProvider) {
      this.module = module;
      this.retrofitProvider = retrofitProvider;
   }

   @Override
   public GmailAuthService get() {
      // The Retrofit is looked up again on each call, so the service's requests follow the base
      // URL and converters of whichever Retrofit the provider returns.
      return provideGmailAuthService(module, retrofitProvider.get());
   }

   public static GmailAuthServiceProvider create(ApiServiceModule module,
       Provider<Retrofit> retrofitProvider) {
      return new GmailAuthServiceProvider(module, retrofitProvider);
   }

   public static GmailAuthService provideGmailAuthService(ApiServiceModule instance,
       Retrofit retrofit) {
      GmailAuthService service = instance.createGmailAuthService(retrofit);
      Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
      return service;
   }
}
