/*
 * Exposes the key module's constant as a Factory<Boolean>, so the graph can read the key-set entry
 * through the usual provider interface. A single shared instance is enough because the factory has
 * no state.
 */
package kr.co.tc.costis.viewmodel;

import dagger.internal.Factory;

public final class GlobalUIViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The boolean from provide is autoboxed to Boolean to satisfy the Factory type.
    return provide();
  }

  public static GlobalUIViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // Delegates to the module's static method, so the constant stays defined in one place.
    return GlobalUIViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Created lazily on first create call through holder-class initialisation.
     */
    private static final GlobalUIViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GlobalUIViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
