/*
 * Builds the Retrofit for the outlook base URL on demand. get() resolves the client, the scalars
 * converter factory, the Gson converter factory and the RxJava call adapter factory, in that
 * order. createOutlookRetrofit then registers the scalars and Gson converters, in that order,
 * after a ResponseAdapterFactory. Unlike AmosRetrofitProvider, CalendarRetrofitProvider,
 * GmailRetrofitProvider and MailRetrofitProvider, it takes a scalars factory; a null Retrofit
 * stops with a NullPointerException.
 */
package app.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class OutlookRetrofitProvider implements Factory<Retrofit> {
   public final ApiServiceModule module;

   public final Provider<OkHttpClient> clientProvider;

   /**
    * Supplies the scalars converter factory, which is passed to createOutlookRetrofit ahead of the
    * Gson factory and so sits before Gson in the converter chain.
    */
   public final Provider<ScalarsConverterFactory> altAdapterProvider;

   /**
    * Holds the Gson converter factory, which is registered last of the three converters.
    */
   public final Provider<GsonConverterFactory> rxAdapterProvider;

   /**
    * Holds the RxJava call adapter factory, which createOutlookRetrofit registers with
    * addCallAdapterFactory.
    */
   public final Provider<RxJavaCallAdapterFactory> converterProvider;

   public OutlookRetrofitProvider(ApiServiceModule module, Provider<OkHttpClient> clientProvider,
       Provider<ScalarsConverterFactory> altAdapterProvider, Provider<GsonConverterFactory> rxAdapterProvider,
       Provider<RxJavaCallAdapterFactory> converterProvider) {
      this.module = module;
      this.clientProvider = clientProvider;
      this.altAdapterProvider = altAdapterProvider;
      this.rxAdapterProvider = rxAdapterProvider;
      this.converterProvider = converterProvider;
   }

   @Override
   public Retrofit get() {
      // Each call resolves all four dependencies again and builds a new Retrofit.
      return provideOutlookRetrofit(module, clientProvider.get(), altAdapterProvider.get(), rxAdapterProvider.get(), converterProvider.get());
   }

   public static OutlookRetrofitProvider create(ApiServiceModule module, Provider<OkHttpClient> clientProvider,
       Provider<ScalarsConverterFactory> altAdapterProvider, Provider<GsonConverterFactory> rxAdapterProvider,
       Provider<RxJavaCallAdapterFactory> converterProvider) {
      return new OutlookRetrofitProvider(module, clientProvider, altAdapterProvider, rxAdapterProvider, converterProvider);
   }

   public static Retrofit provideOutlookRetrofit(ApiServiceModule instance, OkHttpClient client,
       ScalarsConverterFactory altAdapterFactory, GsonConverterFactory rxAdapterFactory, RxJavaCallAdapterFactory converterFactory) {
      Retrofit retrofit = instance.createOutlookRetrofit(client, altAdapterFactory, rxAdapterFactory, converterFactory);
      Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
      return retrofit;
   }
}
