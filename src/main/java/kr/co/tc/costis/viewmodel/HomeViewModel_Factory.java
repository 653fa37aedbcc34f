/*
 * Builds HomeViewModel instances from a SessionManager, an AuthRepository and an OkHttpClient. The
 * three providers are kept unresolved until get, which resolves each and passes the results to the
 * view model constructor. Asking the providers on every get means instance sharing is decided by
 * each binding's scope, not by this factory.
 */
package kr.co.tc.costis.viewmodel;

import dagger.internal.Factory;

import javax.inject.Provider;

import kr.co.tc.costis.data.repository.AuthRepository;
import kr.co.tc.costis.data.store.SessionManager;

import okhttp3.OkHttpClient;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  /**
   * Brings the HTTP client into the view model directly, beside the repository rather than through
   * it.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  public HomeViewModel_Factory(Provider<SessionManager> sessionProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.sessionProvider = sessionProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public HomeViewModel get() {
    // Arguments are evaluated left to right, so session, repository and HTTP client are obtained
    // in that order.
    return newInstance(sessionProvider.get(), authRepositoryProvider.get(), okHttpClientProvider.get());
  }

  /**
   * Stores the providers only; no network client or repository is touched here.
   */
  public static HomeViewModel_Factory create(Provider<SessionManager> sessionProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new HomeViewModel_Factory(sessionProvider, authRepositoryProvider, okHttpClientProvider);
  }

  /**
   * Must keep the HomeViewModel constructor's parameter order, because get and direct callers both
   * go through this method.
   */
  public static HomeViewModel newInstance(SessionManager session, AuthRepository authRepository,
      OkHttpClient okHttpClient) {
    return new HomeViewModel(session, authRepository, okHttpClient);
  }
}
