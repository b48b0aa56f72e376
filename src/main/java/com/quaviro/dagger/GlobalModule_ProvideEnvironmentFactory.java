/*
 * Wraps GlobalModule.provideEnvironment() as a Factory so that DaggerGlobalComponent can pass it
 * to DoubleCheck.
 */
package com.quaviro.dagger;

import com.quaviro.nativeplugin.GlobalEnvironment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GlobalModule_ProvideEnvironmentFactory implements Factory<GlobalEnvironment> {
  private final GlobalModule module;

  public GlobalModule_ProvideEnvironmentFactory(GlobalModule module) {
    this.module = module;
  }

  @Override
  public GlobalEnvironment get() {
    // If the module returns null, checkNotNull throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideEnvironment(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GlobalModule_ProvideEnvironmentFactory create(GlobalModule module) {
    return new GlobalModule_ProvideEnvironmentFactory(module);
  }

  /** Proxies {@link GlobalModule#provideEnvironment()}. */
  public static GlobalEnvironment proxyProvideEnvironment(GlobalModule instance) {
    // This static form calls the method on the given module directly, without building a factory
    // object.
    return Preconditions.checkNotNull(
        instance.provideEnvironment(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
