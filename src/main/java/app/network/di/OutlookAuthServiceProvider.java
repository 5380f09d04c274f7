/*
 * Supplies an implementation of OutlookAuthService. get() pulls a Retrofit from retrofitProvider,
 * and provideOutlookAuthService has the module build the service with retrofit.create, throwing
 * NullPointerException if the result is null.
 */
package app.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.galtavel.app.data.api.OutlookAuthService;

import retrofit2.Retrofit;

public final class OutlookAuthServiceProvider implements Factory<OutlookAuthService> {
   public final ApiServiceModule module;

   public final Provider<Retrofit> retrofitProvider;

   public OutlookAuthServiceProvider(ApiServiceModule module,
       Provider<Retrofit> retrofitProvider) {
      this.module = module;
      this.retrofitProvider = retrofitProvider;
   }

   @Override
   public OutlookAuthService get() {
      // The Retrofit is looked up again on each call, so the service's requests follow the base
      // URL and converters of whichever Retrofit the provider returns.
      return provideOutlookAuthService(module, retrofitProvider.get());
   }

   public static OutlookAuthServiceProvider create(ApiServiceModule module,
       Provider<Retrofit> retrofitProvider) {
      return new OutlookAuthServiceProvider(module, retrofitProvider);
   }

   public static OutlookAuthService provideOutlookAuthService(ApiServiceModule instance,
       Retrofit retrofit) {
      OutlookAuthService service = instance.createOutlookAuthService(retrofit);
      Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
      return service;
   }
}
