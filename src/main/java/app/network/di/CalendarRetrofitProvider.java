/*
 * Builds the Retrofit for the calendar base URL on demand. get() resolves the HTTP client, the
 * Gson converter factory and the RxJava call adapter factory, in that order, and passes them to
 * ApiServiceModule.createCalendarRetrofit. A null Retrofit stops with a NullPointerException.
 */
package app.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class CalendarRetrofitProvider implements Factory<Retrofit> {
   public final ApiServiceModule module;

   /**
    * The client carries whatever interceptors and timeouts its provider set up; Retrofit sends
    * every calendar call through it.
    */
   public final Provider<OkHttpClient> clientProvider;

   /**
    * Holds the Gson converter factory, which createCalendarRetrofit registers after the
    * ResponseAdapterFactory.
    */
   public final Provider<GsonConverterFactory> rxAdapterProvider;

   /**
    * Holds the RxJava call adapter factory, which createCalendarRetrofit registers with
    * addCallAdapterFactory.
    */
   public final Provider<RxJavaCallAdapterFactory> converterProvider;

   public CalendarRetrofitProvider(ApiServiceModule module, Provider<OkHttpClient> clientProvider,
       Provider<GsonConverterFactory> rxAdapterProvider, Provider<RxJavaCallAdapterFactory> converterProvider) {
      this.module = module;
      this.clientProvider = clientProvider;
      this.rxAdapterProvider = rxAdapterProvider;
      this.converterProvider = converterProvider;
   }

   @Override
   public Retrofit get() {
      // Each call resolves all three dependencies again and builds a new Retrofit.
      return provideCalendarRetrofit(module, clientProvider.get(), rxAdapterProvider.get(), converterProvider.get());
   }

   public static CalendarRetrofitProvider create(ApiServiceModule module, Provider<OkHttpClient> clientProvider,
       Provider<GsonConverterFactory> rxAdapterProvider, Provider<RxJavaCallAdapterFactory> converterProvider) {
      return new CalendarRetrofitProvider(module, clientProvider, rxAdapterProvider, converterProvider);
   }

   public static Retrofit provideCalendarRetrofit(ApiServiceModule instance, OkHttpClient client,
       GsonConverterFactory rxAdapterFactory, RxJavaCallAdapterFactory converterFactory) {
      Retrofit retrofit = instance.createCalendarRetrofit(client, rxAdapterFactory, converterFactory);
      Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
      return retrofit;
   }
}
