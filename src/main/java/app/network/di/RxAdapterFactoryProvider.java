/*
 * Supplies the Gson converter factory. get() goes through provideRxAdapterFactory to the module's
 * createCallAdapterFactory, and a null return becomes a NullPointerException with the message
 * shown.
 */
package app.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RxAdapterFactoryProvider implements Factory<GsonConverterFactory> {
   public final BaseApiModule module;

   public RxAdapterFactoryProvider(BaseApiModule module) {
      this.module = module;
   }

   @Override
   public GsonConverterFactory get() {
      return provideRxAdapterFactory(module);
   }

   public static RxAdapterFactoryProvider create(BaseApiModule module) {
      return new RxAdapterFactoryProvider(module);
   }

   /**
    * Public and static, so it can be called directly with a module without building this provider
    * first.
    */
   public static GsonConverterFactory provideRxAdapterFactory(BaseApiModule instance) {
      GsonConverterFactory factory = instance.createCallAdapterFactory();
      Preconditions.checkNotNull(factory, "Cannot return null from a non-@Nullable @Provides method");
      return factory;
   }
}
