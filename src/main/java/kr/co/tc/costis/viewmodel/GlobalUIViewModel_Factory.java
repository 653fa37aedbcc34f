/*
 * Builds GlobalUIViewModel instances from three dependencies: a SessionManager, a CommonRepository
 * and a Context. The providers are stored at construction and resolved only in get, so a new view
 * model is made on every request. The view-model bindings in GlobalUIViewModel_HiltModules refer
 * to GlobalUIViewModel itself, which this factory constructs.
 */
package kr.co.tc.costis.viewmodel;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import kr.co.tc.costis.data.repository.CommonRepository;
import kr.co.tc.costis.data.store.SessionManager;

public final class GlobalUIViewModel_Factory implements Factory<GlobalUIViewModel> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<CommonRepository> commonRepositoryProvider;

  /**
   * Whatever Context the graph binds is passed through unchanged; this factory does not pick which
   * Context that is.
   */
  private final Provider<Context> appContextProvider;

  public GlobalUIViewModel_Factory(Provider<SessionManager> sessionProvider,
      Provider<CommonRepository> commonRepositoryProvider, Provider<Context> appContextProvider) {
    this.sessionProvider = sessionProvider;
    this.commonRepositoryProvider = commonRepositoryProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public GlobalUIViewModel get() {
    // The providers are resolved left to right (session, repository, context) and the results are
    // handed straight to newInstance.
    return newInstance(sessionProvider.get(), commonRepositoryProvider.get(), appContextProvider.get());
  }

  /**
   * Stores the three providers without resolving them, so no view model or dependency is created
   * yet.
   */
  public static GlobalUIViewModel_Factory create(Provider<SessionManager> sessionProvider,
      Provider<CommonRepository> commonRepositoryProvider, Provider<Context> appContextProvider) {
    return new GlobalUIViewModel_Factory(sessionProvider, commonRepositoryProvider, appContextProvider);
  }

  /**
   * The parameter order mirrors the GlobalUIViewModel constructor; a change there must be
   * reflected both here and in get.
   */
  public static GlobalUIViewModel newInstance(SessionManager session,
      CommonRepository commonRepository, Context appContext) {
    return new GlobalUIViewModel(session, commonRepository, appContext);
  }
}
