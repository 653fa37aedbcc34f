/*
 * Supplies WhisperService objects without dependencies, so a single lazily created factory
 * instance is reused.
 */
package kr.co.tc.costis.data.speech;

import dagger.internal.Factory;

public final class WhisperService_Factory implements Factory<WhisperService> {
  @Override
  public WhisperService get() {
    return newInstance();
  }

  public static WhisperService_Factory create() {
    // The instance comes from a holder class, so it is built once on first use through JVM class
    // initialisation.
    return InstanceHolder.INSTANCE;
  }

  public static WhisperService newInstance() {
    // Each call returns a freshly constructed service.
    return new WhisperService();
  }

  private static final class InstanceHolder {
    private static final WhisperService_Factory INSTANCE = new WhisperService_Factory();
  }
}
