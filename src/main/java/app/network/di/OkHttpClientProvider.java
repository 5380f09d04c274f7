/*
 * Supplies the OkHttp client. get() calls provideHttpClient, which takes the client from the
 * module's createHttpClient and turns a null result into a NullPointerException.
 */
package app.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class OkHttpClientProvider implements Factory<OkHttpClient> {
   public final BaseApiModule module;

   public OkHttpClientProvider(BaseApiModule module) {
      this.module = module;
   }

   @Override
   public OkHttpClient get() {
      // Each call reaches createHttpClient again; nothing is cached here.
      return provideHttpClient(module);
   }

   public static OkHttpClientProvider create(BaseApiModule module) {
      return new OkHttpClientProvider(module);
   }

   public static OkHttpClient provideHttpClient(BaseApiModule instance) {
      OkHttpClient client = instance.createHttpClient();
      Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
      return client;
   }
}
