/*
 * Posts a ChatRequest for a room and returns the streamed reply body.
 */
package kr.co.tc.costis.data.api

import kr.co.tc.costis.data.model.ChatRequest
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Streaming

interface StockApiService {
    @Streaming
    @POST("chat/{roomId}/stream")
    suspend fun searchStock(
        @Path("roomId") roomId: String,
        @Body request: ChatRequest
    ): Response<ResponseBody>
}
