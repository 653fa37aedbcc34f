/*
 * Builds StockSearchViewModel instances for Dagger from nine providers covering sound playback,
 * the stock, chat and common APIs, chat preferences, the session, and three speech-related
 * services. Providers are captured at construction and resolved only inside get(), once per call,
 * so each new ViewModel receives whatever each binding yields at that moment. create() is a static
 * alias for the constructor. newInstance is the only place the ViewModel constructor is invoked,
 * so both paths share one argument order.
 */
package kr.co.tc.costis.viewmodel.menu;

import dagger.internal.Factory;

import javax.inject.Provider;

import kr.co.tc.costis.common.di.SoundPlayer;
import kr.co.tc.costis.data.api.ChatApiService;
import kr.co.tc.costis.data.api.CommonApiService;
import kr.co.tc.costis.data.api.StockApiService;
import kr.co.tc.costis.data.speech.AudioRecordManager;
import kr.co.tc.costis.data.speech.BackendSttService;
import kr.co.tc.costis.data.speech.WhisperService;
import kr.co.tc.costis.data.store.ChatPreference;
import kr.co.tc.costis.data.store.SessionManager;

public final class StockSearchViewModel_Factory implements Factory<StockSearchViewModel> {
  /**
   * The nine provider fields are stored unchanged and read in a fixed order by get(). None of them
   * is cached here.
   */
  private final Provider<SoundPlayer> soundPlayerProvider;

  private final Provider<StockApiService> stockApiServiceProvider;

  private final Provider<ChatApiService> chatApiServiceProvider;

  private final Provider<ChatPreference> chatPreferenceProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<WhisperService> whisperServiceProvider;

  private final Provider<BackendSttService> backendSttServiceProvider;

  private final Provider<CommonApiService> commonApiServiceProvider;

  private final Provider<AudioRecordManager> audioRecordManagerProvider;

  /**
   * Captures the providers without calling them, so building this factory triggers no dependency
   * construction.
   */
  public StockSearchViewModel_Factory(Provider<SoundPlayer> soundPlayerProvider,
      Provider<StockApiService> stockApiServiceProvider,
      Provider<ChatApiService> chatApiServiceProvider,
      Provider<ChatPreference> chatPreferenceProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<WhisperService> whisperServiceProvider,
      Provider<BackendSttService> backendSttServiceProvider,
      Provider<CommonApiService> commonApiServiceProvider,
      Provider<AudioRecordManager> audioRecordManagerProvider) {
    this.soundPlayerProvider = soundPlayerProvider;
    this.stockApiServiceProvider = stockApiServiceProvider;
    this.chatApiServiceProvider = chatApiServiceProvider;
    this.chatPreferenceProvider = chatPreferenceProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.whisperServiceProvider = whisperServiceProvider;
    this.backendSttServiceProvider = backendSttServiceProvider;
    this.commonApiServiceProvider = commonApiServiceProvider;
    this.audioRecordManagerProvider = audioRecordManagerProvider;
  }

  /**
   * Reads the providers in constructor order: soundPlayer first, audioRecordManager ninth. A
   * dependency that fails to build makes this get() fail before any ViewModel exists.
   */
  @Override
  public StockSearchViewModel get() {
    return newInstance(soundPlayerProvider.get(), stockApiServiceProvider.get(), chatApiServiceProvider.get(), chatPreferenceProvider.get(), sessionManagerProvider.get(), whisperServiceProvider.get(), backendSttServiceProvider.get(), commonApiServiceProvider.get(), audioRecordManagerProvider.get());
  }

  /**
   * Returns a fresh factory on every call. Two factories built from the same providers behave
   * identically, because neither holds state beyond those providers.
   */
  public static StockSearchViewModel_Factory create(Provider<SoundPlayer> soundPlayerProvider,
      Provider<StockApiService> stockApiServiceProvider,
      Provider<ChatApiService> chatApiServiceProvider,
      Provider<ChatPreference> chatPreferenceProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<WhisperService> whisperServiceProvider,
      Provider<BackendSttService> backendSttServiceProvider,
      Provider<CommonApiService> commonApiServiceProvider,
      Provider<AudioRecordManager> audioRecordManagerProvider) {
    return new StockSearchViewModel_Factory(soundPlayerProvider, stockApiServiceProvider, chatApiServiceProvider, chatPreferenceProvider, sessionManagerProvider, whisperServiceProvider, backendSttServiceProvider, commonApiServiceProvider, audioRecordManagerProvider);
  }

  /**
   * Unlike the MarketTip factory, this constructor takes whisperService before backendSttService.
   * Reordering either side must keep these positions in step.
   */
  public static StockSearchViewModel newInstance(SoundPlayer soundPlayer,
      StockApiService stockApiService, ChatApiService chatApiService,
      ChatPreference chatPreference, SessionManager sessionManager, WhisperService whisperService,
      BackendSttService backendSttService, CommonApiService commonApiService,
      AudioRecordManager audioRecordManager) {
    return new StockSearchViewModel(soundPlayer, stockApiService, chatApiService, chatPreference, sessionManager, whisperService, backendSttService, commonApiService, audioRecordManager);
  }
}
