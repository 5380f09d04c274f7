package app.network.di;

/**
 * Provider for the second call adapter factory, which only the Outlook Retrofit instance is given.
 */
public final class AltAdapterFactoryProvider implements f.a.b_2<o.a0.b.k_2> {
   public final BaseApiModule module;

   public AltAdapterFactoryProvider(BaseApiModule module) {
      this.module = module;
   }

   @Override
   public o.a0.b.k_2 get() {
      return provideAltAdapterFactory(module);
   }

   public static AltAdapterFactoryProvider create(BaseApiModule module) {
      return new AltAdapterFactoryProvider(module);
   }

   /**
    * Throws if the module returns null, instead of passing null on to Retrofit.
    */
   public static o.a0.b.k_2 provideAltAdapterFactory(BaseApiModule instance) {
      o.a0.b.k_2 factory = instance.createAltAdapterFactory();
      f.a.d_2.c(factory, "Cannot return null from a non-@Nullable @Provides method");
      return factory;
   }
}
