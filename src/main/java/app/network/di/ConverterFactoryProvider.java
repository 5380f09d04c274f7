/*
 * Supplies the RxJava call adapter factory for injection. get() goes through
 * provideConverterFactory to the module's createConverterFactory, and a null return becomes a
 * NullPointerException with the message shown.
 */
package app.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public final class ConverterFactoryProvider implements Factory<RxJavaCallAdapterFactory> {
   public final BaseApiModule module;

   public ConverterFactoryProvider(BaseApiModule module) {
      this.module = module;
   }

   @Override
   public RxJavaCallAdapterFactory get() {
      return provideConverterFactory(module);
   }

   public static ConverterFactoryProvider create(BaseApiModule module) {
      return new ConverterFactoryProvider(module);
   }

   /**
    * Public and static, so it can be called directly with a module without building a provider
    * first.
    */
   public static RxJavaCallAdapterFactory provideConverterFactory(BaseApiModule instance) {
      RxJavaCallAdapterFactory factory = instance.createConverterFactory();
      Preconditions.checkNotNull(factory, "Cannot return null from a non-@Nullable @Provides method");
      return factory;
   }
}
