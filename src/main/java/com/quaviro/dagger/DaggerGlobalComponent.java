/*
 * Builds the GlobalComponent graph. The static builder() and create() both run Builder.build(),
 * which supplies a GlobalModule and calls the private constructor. initialize() then wires one
 * scoped provider, and getGlobalEnvironment() reads from it.
 */
package com.quaviro.dagger;

import com.quaviro.nativeplugin.GlobalEnvironment;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class DaggerGlobalComponent implements GlobalComponent {
  private Provider<GlobalEnvironment> provideEnvironmentProvider;

  private DaggerGlobalComponent(Builder builder) {
    initialize(builder);
  }

  public static GlobalComponent.Builder builder() {
    return new Builder();
  }

  public static GlobalComponent create() {
    return new Builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Wrapping the factory in DoubleCheck caches the first GlobalEnvironment, so each component
    // instance hands out that single object on every call.
    this.provideEnvironmentProvider =
        DoubleCheck.provider(GlobalModule_ProvideEnvironmentFactory.create(builder.globalModule));
  }

  @Override
  public GlobalEnvironment getGlobalEnvironment() {
    return provideEnvironmentProvider.get();
  }

  private static final class Builder implements GlobalComponent.Builder {
    private GlobalModule globalModule;

    private Builder() {}

    @Override
    public GlobalComponent build() {
      // The shown Builder has no setter for the module, so build() always creates a fresh
      // GlobalModule here.
      if (globalModule == null) {
        this.globalModule = new GlobalModule();
      }
      return new DaggerGlobalComponent(this);
    }
  }
}
