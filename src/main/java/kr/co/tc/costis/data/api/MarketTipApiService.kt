/*
 * Retrofit suspend calls to submit market tips as text or audio, list them with filters, read one,
 * list tags and delete by idx. Text submission, listing, detail, tags and delete sit under
 * agent-a/sales, while audio goes to market-tip/audio.
 */
package kr.co.tc.costis.data.api

import kr.co.tc.costis.data.model.MarketTipFileRequest
import kr.co.tc.costis.data.model.MarketTipItem
import kr.co.tc.costis.data.model.MarketTipRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MarketTipApiService {

    @POST("agent-a/sales/issue")
    suspend fun submit(@Body request: MarketTipRequest): Response<MarketTipItem>

    @POST("market-tip/audio")
    suspend fun submitAudio(@Body request: MarketTipFileRequest): Response<MarketTipItem>

    /**
     * Null filters are left out of the query, and a non-null tags list adds one tags parameter per
     * element, so [a, b] gives tags=a&tags=b.
     */
    @GET("agent-a/sales/issues")
    suspend fun getList(
        @Query("company") company: String,
        @Query("tags") tags: List<String>? = null,
        @Query("idx") idx: Long? = null,
        @Query("startDate") startDate: String? = null,
        @Query("endDate") endDate: String? = null
    ): Response<List<MarketTipItem>>

    @GET("agent-a/sales/issue/{idx}")
    suspend fun getDetail(@Path("idx") idx: Long): Response<MarketTipItem>

    @GET("agent-a/sales/issues/tags")
    suspend fun getTagList(): Response<List<String>>

    @DELETE("agent-a/sales/issue/{idx}")
    suspend fun delete(@Path("idx") idx: Long): Response<Unit>
}
