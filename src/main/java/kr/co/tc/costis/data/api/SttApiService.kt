/*
 * Uploads a file as a multipart form to the synchronous transcription endpoint.
 */
package kr.co.tc.costis.data.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface SttApiService {
    /**
     * language and boost_words are text parts named here, while the file part carries its own form
     * name.
     */
    @Multipart
    @POST("stt/transcribe/sync")
    suspend fun transcribe(
        @Part file: MultipartBody.Part,
        @Part("language") language: RequestBody,
        @Part("boost_words") boostWords: RequestBody
    ): Response<SttResponse>
}
