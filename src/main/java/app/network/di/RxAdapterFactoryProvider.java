package app.network.di;

/**
 * Dagger-style provider that gets the call adapter factory from BaseApiModule and rejects a null
 * result.
 */
public final class RxAdapterFactoryProvider implements f.a.b_2<o.a0.a.a> {
   public final BaseApiModule module;

   public RxAdapterFactoryProvider(BaseApiModule module) {
      this.module = module;
   }

   @Override
   public o.a0.a.a get() {
      return provideRxAdapterFactory(module);
   }

   public static RxAdapterFactoryProvider create(BaseApiModule module) {
      return new RxAdapterFactoryProvider(module);
   }

   public static o.a0.a.a provideRxAdapterFactory(BaseApiModule instance) {
      o.a0.a.a factory = instance.createCallAdapterFactory();
      // Throws with this message if the module returns null.
      f.a.d_2.c(factory, "Cannot return null from a non-@Nullable @Provides method");
      return factory;
   }
}
