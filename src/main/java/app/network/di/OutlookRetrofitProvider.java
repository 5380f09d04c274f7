package app.network.di;

import l.d0;

import o.u;

/**
 * Provider for the Outlook Retrofit instance, the only one that also takes the second adapter
 * factory.
 */
public final class OutlookRetrofitProvider implements f.a.b_2<u> {
   public final ApiServiceModule module;

   public final h.a.a<d0> clientProvider;

   public final h.a.a<o.a0.b.k_2> altAdapterProvider;

   public final h.a.a<o.a0.a.a> rxAdapterProvider;

   public final h.a.a<o.z.a.i_2> converterProvider;

   public OutlookRetrofitProvider(ApiServiceModule module, h.a.a<d0> clientProvider,
       h.a.a<o.a0.b.k_2> altAdapterProvider, h.a.a<o.a0.a.a> rxAdapterProvider,
       h.a.a<o.z.a.i_2> converterProvider) {
      this.module = module;
      this.clientProvider = clientProvider;
      this.altAdapterProvider = altAdapterProvider;
      this.rxAdapterProvider = rxAdapterProvider;
      this.converterProvider = converterProvider;
   }

   @Override
   public u get() {
      // The argument order has to stay client, second adapter, Rx adapter, converter to match
      // createOutlookRetrofit.
      return provideOutlookRetrofit(module, clientProvider.get(), altAdapterProvider.get(), rxAdapterProvider.get(), converterProvider.get());
   }

   public static OutlookRetrofitProvider create(ApiServiceModule module, h.a.a<d0> clientProvider,
       h.a.a<o.a0.b.k_2> altAdapterProvider, h.a.a<o.a0.a.a> rxAdapterProvider,
       h.a.a<o.z.a.i_2> converterProvider) {
      return new OutlookRetrofitProvider(module, clientProvider, altAdapterProvider, rxAdapterProvider, converterProvider);
   }

   /**
    * Throws with this message if the module returns null.
    */
   public static u provideOutlookRetrofit(ApiServiceModule instance, d0 client,
       o.a0.b.k_2 altAdapterFactory, o.a0.a.a rxAdapterFactory, o.z.a.i_2 converterFactory) {
      u retrofit = instance.createOutlookRetrofit(client, altAdapterFactory, rxAdapterFactory, converterFactory);
      f.a.d_2.c(retrofit, "Cannot return null from a non-@Nullable @Provides method");
      return retrofit;
   }
}
