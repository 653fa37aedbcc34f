/*
 * Builds MarketTipViewModel instances for Dagger by taking one value from each of seven providers
 * and passing them to the ViewModel constructor. The providers are stored when the factory is
 * built, through create() or the public constructor. They are read only when get() runs, so
 * dependencies are resolved at each get() call and not earlier. newInstance holds the single
 * constructor call, so code that already has the seven dependencies can build the ViewModel
 * without providers.
 */
package kr.co.tc.costis.viewmodel.menu;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import kr.co.tc.costis.data.api.CommonApiService;
import kr.co.tc.costis.data.api.MarketTipApiService;
import kr.co.tc.costis.data.speech.AudioRecordManager;
import kr.co.tc.costis.data.speech.BackendSttService;
import kr.co.tc.costis.data.speech.WhisperService;
import kr.co.tc.costis.data.store.SessionManager;

public final class MarketTipViewModel_Factory implements Factory<MarketTipViewModel> {
  /**
   * Each provider field is read only inside get(). The factory keeps no built dependency or
   * ViewModel between calls.
   */
  private final Provider<Context> contextProvider;

  private final Provider<MarketTipApiService> marketTipApiServiceProvider;

  private final Provider<BackendSttService> backendSttServiceProvider;

  private final Provider<CommonApiService> commonApiServiceProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<WhisperService> whisperServiceProvider;

  private final Provider<AudioRecordManager> audioRecordManagerProvider;

  public MarketTipViewModel_Factory(Provider<Context> contextProvider,
      Provider<MarketTipApiService> marketTipApiServiceProvider,
      Provider<BackendSttService> backendSttServiceProvider,
      Provider<CommonApiService> commonApiServiceProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<WhisperService> whisperServiceProvider,
      Provider<AudioRecordManager> audioRecordManagerProvider) {
    this.contextProvider = contextProvider;
    this.marketTipApiServiceProvider = marketTipApiServiceProvider;
    this.backendSttServiceProvider = backendSttServiceProvider;
    this.commonApiServiceProvider = commonApiServiceProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.whisperServiceProvider = whisperServiceProvider;
    this.audioRecordManagerProvider = audioRecordManagerProvider;
  }

  /**
   * Calls every provider's get() in the constructor's parameter order. Whether two ViewModels
   * share a service instance depends on how each provider is bound, not on this factory.
   */
  @Override
  public MarketTipViewModel get() {
    return newInstance(contextProvider.get(), marketTipApiServiceProvider.get(), backendSttServiceProvider.get(), commonApiServiceProvider.get(), sessionManagerProvider.get(), whisperServiceProvider.get(), audioRecordManagerProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor. It caches nothing, so each call
   * returns a separate factory around the given providers.
   */
  public static MarketTipViewModel_Factory create(Provider<Context> contextProvider,
      Provider<MarketTipApiService> marketTipApiServiceProvider,
      Provider<BackendSttService> backendSttServiceProvider,
      Provider<CommonApiService> commonApiServiceProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<WhisperService> whisperServiceProvider,
      Provider<AudioRecordManager> audioRecordManagerProvider) {
    return new MarketTipViewModel_Factory(contextProvider, marketTipApiServiceProvider, backendSttServiceProvider, commonApiServiceProvider, sessionManagerProvider, whisperServiceProvider, audioRecordManagerProvider);
  }

  /**
   * The argument order must match the MarketTipViewModel constructor: context, market tip API,
   * backend STT, common API, session, Whisper, then audio recording.
   */
  public static MarketTipViewModel newInstance(Context context,
      MarketTipApiService marketTipApiService, BackendSttService backendSttService,
      CommonApiService commonApiService, SessionManager sessionManager,
      WhisperService whisperService, AudioRecordManager audioRecordManager) {
    return new MarketTipViewModel(context, marketTipApiService, backendSttService, commonApiService, sessionManager, whisperService, audioRecordManager);
  }
}
