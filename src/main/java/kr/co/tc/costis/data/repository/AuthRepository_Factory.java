/*
 * Builds AuthRepository objects for the Dagger graph from two dependencies, an AuthApiService and
 * a SessionManager. The providers are stored rather than resolved, so nothing is obtained until
 * get runs, and every get asks both providers again.
 */
package kr.co.tc.costis.data.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kr.co.tc.costis.data.api.AuthApiService;
import kr.co.tc.costis.data.store.SessionManager;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<AuthApiService> authApiServiceProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public AuthRepository_Factory(Provider<AuthApiService> authApiServiceProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.authApiServiceProvider = authApiServiceProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public AuthRepository get() {
    // Java evaluates arguments left to right, so the API service provider is resolved before the
    // session provider. Whether the same instances come back each time depends on how those
    // bindings are scoped, not on this class.
    return newInstance(authApiServiceProvider.get(), sessionManagerProvider.get());
  }

  /**
   * Wraps the two providers without calling them, so building the factory has no side effects on
   * the graph.
   */
  public static AuthRepository_Factory create(Provider<AuthApiService> authApiServiceProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new AuthRepository_Factory(authApiServiceProvider, sessionManagerProvider);
  }

  /**
   * Builds a repository directly from ready instances, skipping providers; get delegates here so
   * both paths build it the same way.
   */
  public static AuthRepository newInstance(AuthApiService authApiService,
      SessionManager sessionManager) {
    return new AuthRepository(authApiService, sessionManager);
  }
}
