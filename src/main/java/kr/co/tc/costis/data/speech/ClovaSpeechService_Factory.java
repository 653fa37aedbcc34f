/*
 * Supplies ClovaSpeechService objects, which take no constructor arguments, so a single factory
 * instance is shared instead of a new one per request.
 */
package kr.co.tc.costis.data.speech;

import dagger.internal.Factory;

public final class ClovaSpeechService_Factory implements Factory<ClovaSpeechService> {
  @Override
  public ClovaSpeechService get() {
    return newInstance();
  }

  public static ClovaSpeechService_Factory create() {
    // The holder class creates the shared factory lazily and thread-safely on first access,
    // through JVM class initialisation.
    return InstanceHolder.INSTANCE;
  }

  public static ClovaSpeechService newInstance() {
    // Builds a new service on every call; this factory caches nothing.
    return new ClovaSpeechService();
  }

  private static final class InstanceHolder {
    private static final ClovaSpeechService_Factory INSTANCE = new ClovaSpeechService_Factory();
  }
}
