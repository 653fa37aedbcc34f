/*
 * Supplies AudioRecordManager objects, which need no dependencies, so one stateless factory
 * instance is shared by all callers.
 */
package kr.co.tc.costis.data.speech;

import dagger.internal.Factory;

public final class AudioRecordManager_Factory implements Factory<AudioRecordManager> {
  @Override
  public AudioRecordManager get() {
    return newInstance();
  }

  public static AudioRecordManager_Factory create() {
    // The holder idiom defers creating the shared factory until the first create call, relying on
    // JVM class initialisation for thread safety.
    return InstanceHolder.INSTANCE;
  }

  public static AudioRecordManager newInstance() {
    // Every call constructs a fresh manager; any reuse comes from the binding's scope.
    return new AudioRecordManager();
  }

  private static final class InstanceHolder {
    private static final AudioRecordManager_Factory INSTANCE = new AudioRecordManager_Factory();
  }
}
