/*
 * Supplies GoogleSpeechService objects, which have no dependencies, so one shared factory instance
 * serves every create call.
 */
package kr.co.tc.costis.data.speech;

import dagger.internal.Factory;

public final class GoogleSpeechService_Factory implements Factory<GoogleSpeechService> {
  @Override
  public GoogleSpeechService get() {
    return newInstance();
  }

  public static GoogleSpeechService_Factory create() {
    // Holder-class initialisation creates the single factory lazily and thread-safely the first
    // time it is used.
    return InstanceHolder.INSTANCE;
  }

  public static GoogleSpeechService newInstance() {
    // A new service per call; this factory caches nothing.
    return new GoogleSpeechService();
  }

  private static final class InstanceHolder {
    private static final GoogleSpeechService_Factory INSTANCE = new GoogleSpeechService_Factory();
  }
}
