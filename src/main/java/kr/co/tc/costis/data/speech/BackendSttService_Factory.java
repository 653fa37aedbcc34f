/*
 * Builds BackendSttService objects from an SttApiService and a SessionManager, each taken from its
 * provider when get is called. The static newInstance holds the one constructor call, which both
 * get and direct callers use.
 */
package kr.co.tc.costis.data.speech;

import dagger.internal.Factory;

import javax.inject.Provider;

import kr.co.tc.costis.data.api.SttApiService;
import kr.co.tc.costis.data.store.SessionManager;

public final class BackendSttService_Factory implements Factory<BackendSttService> {
  private final Provider<SttApiService> sttApiServiceProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public BackendSttService_Factory(Provider<SttApiService> sttApiServiceProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.sttApiServiceProvider = sttApiServiceProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public BackendSttService get() {
    // The STT API provider is resolved before the session provider because arguments are evaluated
    // left to right. Each call asks both providers again.
    return newInstance(sttApiServiceProvider.get(), sessionManagerProvider.get());
  }

  /**
   * Takes the providers as they are and resolves nothing, so the factory can be wired before its
   * dependencies exist.
   */
  public static BackendSttService_Factory create(Provider<SttApiService> sttApiServiceProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new BackendSttService_Factory(sttApiServiceProvider, sessionManagerProvider);
  }

  /**
   * Argument order must match the BackendSttService constructor: API service first, then session
   * manager.
   */
  public static BackendSttService newInstance(SttApiService sttApiService,
      SessionManager sessionManager) {
    return new BackendSttService(sttApiService, sessionManager);
  }
}
