/*
 * Builds LoginViewModel instances from four dependencies: an AuthRepository, a ChatRepository, a
 * ChatPreference and a SessionManager. get resolves all four providers on each call and passes
 * them on through newInstance, the single place where the constructor is called. The static create
 * takes the same providers for wiring, and any reuse of dependencies is decided by their bindings,
 * not here.
 */
package kr.co.tc.costis.viewmodel;

import dagger.internal.Factory;

import javax.inject.Provider;

import kr.co.tc.costis.data.repository.AuthRepository;
import kr.co.tc.costis.data.repository.ChatRepository;
import kr.co.tc.costis.data.store.ChatPreference;
import kr.co.tc.costis.data.store.SessionManager;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  /**
   * The only view-model factory in this set that takes ChatPreference, the chat settings store the
   * login view model needs.
   */
  private final Provider<ChatPreference> chatPreferenceProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public LoginViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ChatPreference> chatPreferenceProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.chatPreferenceProvider = chatPreferenceProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public LoginViewModel get() {
    // The four providers are resolved left to right (auth, chat, preference, session). If any
    // provider throws, the ones after it are not called and no view model is built.
    return newInstance(authRepositoryProvider.get(), chatRepositoryProvider.get(), chatPreferenceProvider.get(), sessionManagerProvider.get());
  }

  /**
   * Wraps the providers as they are; nothing is resolved until get runs.
   */
  public static LoginViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ChatPreference> chatPreferenceProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new LoginViewModel_Factory(authRepositoryProvider, chatRepositoryProvider, chatPreferenceProvider, sessionManagerProvider);
  }

  /**
   * The argument order must match the LoginViewModel constructor exactly. AuthRepository and
   * ChatRepository are different types, so a wrong order would fail to compile.
   */
  public static LoginViewModel newInstance(AuthRepository authRepository,
      ChatRepository chatRepository, ChatPreference chatPreference, SessionManager sessionManager) {
    return new LoginViewModel(authRepository, chatRepository, chatPreference, sessionManager);
  }
}
