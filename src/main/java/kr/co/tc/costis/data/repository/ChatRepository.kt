/*
 * Wraps the chat API's room-list and history calls, sending the token with a "Bearer " prefix and
 * returning a Result. A non-success status becomes a failure that carries the HTTP code, and a
 * missing body becomes an empty list.
 */
package kr.co.tc.costis.data.repository

import javax.inject.Inject
import kr.co.tc.costis.data.api.ChatApiService
import kr.co.tc.costis.data.model.ChatHistoryMessage
import kr.co.tc.costis.data.model.ChatRoom

class ChatRepository @Inject constructor(
    private val chatApiService: ChatApiService
) {
    suspend fun getRooms(token: String): Result<List<ChatRoom>> {
        // runCatching also turns exceptions thrown by the service call into a failed Result, so
        // this method does not throw them to the caller.
        return runCatching {
            val response = chatApiService.getRooms("Bearer $token")
            if (!response.isSuccessful) throw Exception("채팅방 목록 조회 실패 (${response.code()})")
            response.body() ?: emptyList()
        }
    }

    suspend fun getHistory(token: String, roomId: String): Result<List<ChatHistoryMessage>> {
        return runCatching {
            val response = chatApiService.getHistory("Bearer $token", roomId)
            if (!response.isSuccessful) throw Exception("채팅 이력 조회 실패 (${response.code()})")
            response.body() ?: emptyList()
        }
    }
}
