/*
 * Declares the Retrofit suspend calls for login, logout and access-token refresh. Login returns a
 * TokenVO inside an ApiResponse, and logout and refresh both send the same RefreshTokenRequest
 * body.
 */
package kr.co.tc.costis.data.api

import kr.co.tc.costis.data.model.ApiResponse
import kr.co.tc.costis.data.model.LoginRequest
import kr.co.tc.costis.data.model.RefreshTokenRequest
import kr.co.tc.costis.data.model.TokenVO
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface AuthApiService {
    @POST("auth/login")
    suspend fun login(@Body request: LoginRequest): Response<ApiResponse<TokenVO>>

    /**
     * Unlike login, logout and refresh need the caller to pass the complete Authorization header
     * value.
     */
    @POST("auth/logout")
    suspend fun logout(
        @Header("Authorization") authorization: String,
        @Body request: RefreshTokenRequest
    ): Response<ApiResponse<Any?>>

    @POST("auth/refresh")
    suspend fun refreshAccessToken(
        @Header("Authorization") authorization: String,
        @Body request: RefreshTokenRequest
    ): Response<ApiResponse<TokenVO>>
}
