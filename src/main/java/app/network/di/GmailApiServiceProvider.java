/*
 * Supplies an implementation of GmailApiService. get() pulls a Retrofit from retrofitProvider, and
 * provideGmailApiService has the module call retrofit.create on the interface, throwing
 * NullPointerException if the result is null.
 */
package app.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.galtavel.app.data.api.GmailApiService;

import retrofit2.Retrofit;

public final class GmailApiServiceProvider implements Factory<GmailApiService> {
   public final ApiServiceModule module;

   public final Provider<Retrofit> retrofitProvider;

   public GmailApiServiceProvider(ApiServiceModule module,
       Provider<Retrofit> retrofitProvider) {
      this.module = module;
      this.retrofitProvider = retrofitProvider;
   }

   @Override
   public GmailApiService get() {
      // The Retrofit is resolved on every call, so the service's requests go to the base URL of
      // whichever Retrofit retrofitProvider returns.
      return provideGmailApiService(module, retrofitProvider.get());
   }

   public static GmailApiServiceProvider create(ApiServiceModule module,
       Provider<Retrofit> retrofitProvider) {
      return new GmailApiServiceProvider(module, retrofitProvider);
   }

   public static GmailApiService provideGmailApiService(ApiServiceModule instance,
       Retrofit retrofit) {
      GmailApiService service = instance.createGmailApiService(retrofit);
      Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
      return service;
   }
}
