package app.network.di;

/**
 * Provider that wraps BaseApiModule.createConverterFactory and fails with this message when the
 * result is null.
 */
public final class ConverterFactoryProvider implements f.a.b_2<o.z.a.i_2> {
   public final BaseApiModule module;

   public ConverterFactoryProvider(BaseApiModule module) {
      this.module = module;
   }

   @Override
   public o.z.a.i_2 get() {
      return provideConverterFactory(module);
   }

   public static ConverterFactoryProvider create(BaseApiModule module) {
      return new ConverterFactoryProvider(module);
   }

   /**
    * Static so that generated components can call it without creating a provider instance.
    */
   public static o.z.a.i_2 provideConverterFactory(BaseApiModule instance) {
      o.z.a.i_2 factory = instance.createConverterFactory();
      f.a.d_2.c(factory, "Cannot return null from a non-@Nullable @Provides method");
      return factory;
   }
}
