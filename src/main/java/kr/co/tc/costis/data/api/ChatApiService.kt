/*
 * Retrofit suspend calls to create a chat room, list rooms and fetch one room's message history,
 * each wrapped in a Response so error statuses come back as values.
 */
package kr.co.tc.costis.data.api

import kr.co.tc.costis.data.model.ChatHistoryMessage
import kr.co.tc.costis.data.model.ChatRoom
import kr.co.tc.costis.data.model.CreateRoomRequest
import kr.co.tc.costis.data.model.CreateRoomResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface ChatApiService {
    /**
     * createRoom sends no Authorization header, while both GET calls below require one.
     */
    @POST("chat/room")
    suspend fun createRoom(@Body request: CreateRoomRequest): Response<CreateRoomResponse>

    @GET("chat/rooms")
    suspend fun getRooms(@Header("Authorization") token: String): Response<List<ChatRoom>>

    /**
     * roomId is placed into the path, so Retrofit URL-encodes it.
     */
    @GET("chat/{roomId}/history")
    suspend fun getHistory(
        @Header("Authorization") token: String,
        @Path("roomId") roomId: String
    ): Response<List<ChatHistoryMessage>>
}
