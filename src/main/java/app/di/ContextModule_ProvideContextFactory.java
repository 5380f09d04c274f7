/*
 * Wraps ContextModule as a Dagger Factory of Context; get forwards to the static proxy, which
 * reads the module's context.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextModule_ProvideContextFactory implements Factory<Context> {
  private final ContextModule module;

  public ContextModule_ProvideContextFactory(ContextModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return proxyGetContext(module);
  }

  public static ContextModule_ProvideContextFactory create(ContextModule module) {
    return new ContextModule_ProvideContextFactory(module);
  }

  /** Proxies {@link ContextModule#getContext()}. */
  public static Context proxyGetContext(ContextModule instance) {
    // A null context is rejected here with a NullPointerException carrying this message instead of
    // being injected.
    return Preconditions.checkNotNull(
        instance.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
