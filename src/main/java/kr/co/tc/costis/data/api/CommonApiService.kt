/*
 * Retrofit lookups, none taking an Authorization header, for a prompt by code, a version check and
 * a company's workplace list.
 */
package kr.co.tc.costis.data.api

import kr.co.tc.costis.data.model.WorkplaceResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface CommonApiService {
    @GET("common/prompt/{code}")
    suspend fun getPrompt(@Path("code") code: String): Response<PromptResponse>

    /**
     * Returns the raw body, so the caller must read and close it itself.
     */
    @GET("common/version/{version}")
    suspend fun checkVersion(@Path("version") version: String): Response<ResponseBody>

    @GET("costis/{companyCode}/placBusc")
    suspend fun getWorkplaces(@Path("companyCode") companyCode: String): Response<List<WorkplaceResponse>>
}
