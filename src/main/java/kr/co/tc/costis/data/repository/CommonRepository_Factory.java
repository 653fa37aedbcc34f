/*
 * Supplies CommonRepository objects to the Dagger graph from a SessionManager and a
 * CommonApiService. Both providers are resolved only inside get, and the results pass straight to
 * the repository constructor.
 */
package kr.co.tc.costis.data.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kr.co.tc.costis.data.api.CommonApiService;
import kr.co.tc.costis.data.store.SessionManager;

public final class CommonRepository_Factory implements Factory<CommonRepository> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<CommonApiService> commonApiServiceProvider;

  public CommonRepository_Factory(Provider<SessionManager> sessionProvider,
      Provider<CommonApiService> commonApiServiceProvider) {
    this.sessionProvider = sessionProvider;
    this.commonApiServiceProvider = commonApiServiceProvider;
  }

  @Override
  public CommonRepository get() {
    // The session comes first here, unlike AuthRepository's API-first order. The two types differ,
    // so swapping the arguments would fail to compile rather than silently misbind.
    return newInstance(sessionProvider.get(), commonApiServiceProvider.get());
  }

  /**
   * Only stores the providers; neither dependency is created until get is called.
   */
  public static CommonRepository_Factory create(Provider<SessionManager> sessionProvider,
      Provider<CommonApiService> commonApiServiceProvider) {
    return new CommonRepository_Factory(sessionProvider, commonApiServiceProvider);
  }

  /**
   * Shares the constructor path with get, so a change to CommonRepository's constructor needs only
   * this line updated.
   */
  public static CommonRepository newInstance(SessionManager session,
      CommonApiService commonApiService) {
    return new CommonRepository(session, commonApiService);
  }
}
