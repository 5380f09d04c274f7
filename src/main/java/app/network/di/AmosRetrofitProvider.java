package app.network.di;

import l.d0;

import o.u;

/**
 * Provider for the Amos Retrofit instance; each get() builds a new instance from the client, the
 * Rx adapter and the converter.
 */
public final class AmosRetrofitProvider implements f.a.b_2<u> {
   public final ApiServiceModule module;

   public final h.a.a<d0> clientProvider;

   public final h.a.a<o.a0.a.a> rxAdapterProvider;

   public final h.a.a<o.z.a.i_2> converterProvider;

   public AmosRetrofitProvider(ApiServiceModule module, h.a.a<d0> clientProvider,
       h.a.a<o.a0.a.a> rxAdapterProvider, h.a.a<o.z.a.i_2> converterProvider) {
      this.module = module;
      this.clientProvider = clientProvider;
      this.rxAdapterProvider = rxAdapterProvider;
      this.converterProvider = converterProvider;
   }

   @Override
   public u get() {
      // The three dependencies are resolved in argument order every time get() is called.
      return provideAmosRetrofit(module, clientProvider.get(), rxAdapterProvider.get(), converterProvider.get());
   }

   public static AmosRetrofitProvider create(ApiServiceModule module, h.a.a<d0> clientProvider,
       h.a.a<o.a0.a.a> rxAdapterProvider, h.a.a<o.z.a.i_2> converterProvider) {
      return new AmosRetrofitProvider(module, clientProvider, rxAdapterProvider, converterProvider);
   }

   /**
    * Throws with this message if the module returns null.
    */
   public static u provideAmosRetrofit(ApiServiceModule instance, d0 client,
       o.a0.a.a rxAdapterFactory, o.z.a.i_2 converterFactory) {
      u retrofit = instance.createAmosRetrofit(client, rxAdapterFactory, converterFactory);
      f.a.d_2.c(retrofit, "Cannot return null from a non-@Nullable @Provides method");
      return retrofit;
   }
}
