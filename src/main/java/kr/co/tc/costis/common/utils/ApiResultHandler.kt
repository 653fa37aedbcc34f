package kr.co.tc.costis.common.utils

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import kr.co.tc.costis.BuildConfig
import kr.co.tc.costis.common.exception.EmptyBodyException
import kr.co.tc.costis.common.exception.ForbiddenException
import kr.co.tc.costis.common.exception.ServerException
import kr.co.tc.costis.common.exception.UnauthorizedException
import retrofit2.Response

object ApiResultHandler {
    /**
     * Exceptions from the call or the checks below become Result.failure; a cancellation is rethrown.
     */
    suspend fun <T : Any> handleSuspend(call: suspend () -> Response<T>): Result<T> {
        return try {
            val response = call()
            // 401, 403 and 5xx get specific types; other codes fall through.
            when (response.code()) {
                401 -> throw UnauthorizedException("Refresh failed: ${response.code()}") // 인증 실패
                403 -> throw ForbiddenException() // 권한없음
                in 500..599 -> throw ServerException(response.code(), response.message()) // 서버 에러 (5xx)
            }

            // Any remaining non-2xx code, e.g. 404, becomes ServerException.
            if (!response.isSuccessful) {
                throw ServerException(response.code(), response.message())
            }
            // A 2xx without a body, e.g. 204, fails here.
            val body = response.body() ?: throw EmptyBodyException()

            // The body may hold tokens and personal data, so only debug builds log it.
            if (BuildConfig.DEBUG) Log.e("API Result >>>>>>>>>>>>", body.toString())
            Result.success(body)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
