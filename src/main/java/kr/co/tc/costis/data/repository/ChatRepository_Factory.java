/*
 * Supplies ChatRepository objects to the Dagger graph. Each one is built around a ChatApiService
 * that is taken from a provider at the moment get is called.
 */
package kr.co.tc.costis.data.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kr.co.tc.costis.data.api.ChatApiService;

public final class ChatRepository_Factory implements Factory<ChatRepository> {
  private final Provider<ChatApiService> chatApiServiceProvider;

  public ChatRepository_Factory(Provider<ChatApiService> chatApiServiceProvider) {
    this.chatApiServiceProvider = chatApiServiceProvider;
  }

  @Override
  public ChatRepository get() {
    // The provider is consulted on every call, so instance sharing follows the ChatApiService
    // binding's scope.
    return newInstance(chatApiServiceProvider.get());
  }

  public static ChatRepository_Factory create(Provider<ChatApiService> chatApiServiceProvider) {
    return new ChatRepository_Factory(chatApiServiceProvider);
  }

  /**
   * Lets callers that already hold a ChatApiService build the repository without a provider.
   */
  public static ChatRepository newInstance(ChatApiService chatApiService) {
    return new ChatRepository(chatApiService);
  }
}
