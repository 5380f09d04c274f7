/*
 * Supplies the scalars converter factory for injection. get() calls provideAltAdapterFactory,
 * which takes the instance from the module's createAltAdapterFactory and throws a
 * NullPointerException with the message shown if it is null.
 */
package app.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class AltAdapterFactoryProvider implements Factory<ScalarsConverterFactory> {
   public final BaseApiModule module;

   public AltAdapterFactoryProvider(BaseApiModule module) {
      this.module = module;
   }

   @Override
   public ScalarsConverterFactory get() {
      // Each call reaches the module again; this provider caches nothing.
      return provideAltAdapterFactory(module);
   }

   public static AltAdapterFactoryProvider create(BaseApiModule module) {
      return new AltAdapterFactoryProvider(module);
   }

   public static ScalarsConverterFactory provideAltAdapterFactory(BaseApiModule instance) {
      ScalarsConverterFactory factory = instance.createAltAdapterFactory();
      Preconditions.checkNotNull(factory, "Cannot return null from a non-@Nullable @Provides method");
      return factory;
   }
}
