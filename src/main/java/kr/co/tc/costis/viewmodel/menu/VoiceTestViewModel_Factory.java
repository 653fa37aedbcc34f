/*
 * Builds VoiceTestViewModel instances for Dagger from five providers: a Context, three speech
 * services and an audio recording manager. The providers are kept at construction and each is read
 * once per get() call, so every ViewModel gets freshly resolved dependencies. create() and the
 * constructor both produce such a factory, and newInstance holds the one direct constructor call
 * for callers that already have all five values.
 */
package kr.co.tc.costis.viewmodel.menu;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import kr.co.tc.costis.data.speech.AudioRecordManager;
import kr.co.tc.costis.data.speech.ClovaSpeechService;
import kr.co.tc.costis.data.speech.GoogleSpeechService;
import kr.co.tc.costis.data.speech.WhisperService;

public final class VoiceTestViewModel_Factory implements Factory<VoiceTestViewModel> {
  /**
   * Provider fields are never read outside get(), and the factory holds nothing else.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ClovaSpeechService> clovaSpeechServiceProvider;

  private final Provider<GoogleSpeechService> googleSpeechServiceProvider;

  private final Provider<WhisperService> whisperServiceProvider;

  private final Provider<AudioRecordManager> audioRecordManagerProvider;

  public VoiceTestViewModel_Factory(Provider<Context> contextProvider,
      Provider<ClovaSpeechService> clovaSpeechServiceProvider,
      Provider<GoogleSpeechService> googleSpeechServiceProvider,
      Provider<WhisperService> whisperServiceProvider,
      Provider<AudioRecordManager> audioRecordManagerProvider) {
    this.contextProvider = contextProvider;
    this.clovaSpeechServiceProvider = clovaSpeechServiceProvider;
    this.googleSpeechServiceProvider = googleSpeechServiceProvider;
    this.whisperServiceProvider = whisperServiceProvider;
    this.audioRecordManagerProvider = audioRecordManagerProvider;
  }

  /**
   * The read order is context, Clova, Google, Whisper, then audio recording, matching the
   * constructor. A provider that throws stops the build before the ViewModel is constructed.
   */
  @Override
  public VoiceTestViewModel get() {
    return newInstance(contextProvider.get(), clovaSpeechServiceProvider.get(), googleSpeechServiceProvider.get(), whisperServiceProvider.get(), audioRecordManagerProvider.get());
  }

  public static VoiceTestViewModel_Factory create(Provider<Context> contextProvider,
      Provider<ClovaSpeechService> clovaSpeechServiceProvider,
      Provider<GoogleSpeechService> googleSpeechServiceProvider,
      Provider<WhisperService> whisperServiceProvider,
      Provider<AudioRecordManager> audioRecordManagerProvider) {
    return new VoiceTestViewModel_Factory(contextProvider, clovaSpeechServiceProvider, googleSpeechServiceProvider, whisperServiceProvider, audioRecordManagerProvider);
  }

  /**
   * The parameter order must match the VoiceTestViewModel constructor exactly; the values are
   * passed through unchanged.
   */
  public static VoiceTestViewModel newInstance(Context context,
      ClovaSpeechService clovaSpeechService, GoogleSpeechService googleSpeechService,
      WhisperService whisperService, AudioRecordManager audioRecordManager) {
    return new VoiceTestViewModel(context, clovaSpeechService, googleSpeechService, whisperService, audioRecordManager);
  }
}
