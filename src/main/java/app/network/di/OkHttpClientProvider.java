package app.network.di;

import l.d0;

/**
 * Provider that builds an HTTP client from BaseApiModule each time get() is called; nothing is
 * cached at this level.
 */
public final class OkHttpClientProvider implements f.a.b_2<d0> {
   public final BaseApiModule module;

   public OkHttpClientProvider(BaseApiModule module) {
      this.module = module;
   }

   @Override
   public d0 get() {
      return provideHttpClient(module);
   }

   public static OkHttpClientProvider create(BaseApiModule module) {
      return new OkHttpClientProvider(module);
   }

   public static d0 provideHttpClient(BaseApiModule instance) {
      d0 client = instance.createHttpClient();
      // Throws with this message when createHttpClient returns null.
      f.a.d_2.c(client, "Cannot return null from a non-@Nullable @Provides method");
      return client;
   }
}
