package kr.co.tc.costis.common.auth

import android.util.Log
import kotlinx.coroutines.runBlocking
import kr.co.tc.costis.data.store.SessionManager
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import kr.co.tc.costis.common.di.serverUrl

/**
 * Auth 서버 토큰 인증 인터셉터.
 *
 * 1. 요청 전: AT 만료 체크 → 만료 시 R/T로 자동 갱신
 * 2. AT 없음 (로그인 요청 등): pre-flight 건너뜀
 * 3. R/T 없음/만료: 세션 클리어 (로그인 화면 이동)
 * 4. 401/인증 에러 응답 시: 자동 토큰 갱신 + 재시도 (폴백)
 * 5. 갱신 실패 시: 세션 클리어 (로그인 화면 이동)
 */
class AuthInterceptor(
    private val sessionManager: SessionManager,
    private val tokenClient: OkHttpClient = sharedHttpClient
) : Interceptor {

    /**
     * The plain OkHttpClient() has no interceptors, so the refresh call never re-enters this
     * interceptor.
     */
    companion object {
        private const val TAG = "AuthInterceptor"

        /**
         * 토큰 갱신 전용 OkHttpClient (싱글턴).
         * 상태 없는(stateless) 클라이언트이므로 모든 refresh 호출이 공유합니다.
         * connectionPool, dispatcher 등 내부 리소스가 요청마다 새로 생성되지 않습니다.
         */
        val sharedHttpClient: OkHttpClient by lazy { OkHttpClient() }
    }
    /**
     * Per instance, so concurrent requests through this interceptor refresh one at a time.
     */
    private val refreshLock = Any()

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalPath = chain.request().url.encodedPath

        // ── 요청 전: AT 만료 체크 ─────────────────
        val currentAT = sessionManager.getAccessToken()
        Log.d(TAG, "━━━━━━━━━━ Pre-flight 토큰 체크 시작 ━━━━━━━━━━")
        Log.d(TAG, "요청 URL: $originalPath")
        Log.d(TAG, "A/T 존재 여부: ${!currentAT.isNullOrBlank()}")

        if (!currentAT.isNullOrBlank()) {
            Log.d(TAG, "── A/T 만료 체크 ──")
            val expired = JwtUtils.isTokenExpired(currentAT)
            if (expired) {
                Log.d(TAG, "⏰ A/T 만료 감지! → R/T 확인 진행")
                synchronized(refreshLock) {
                    // Double-check: 다른 스레드가 이미 갱신했을 수 있음
                    val refreshedAT = sessionManager.getAccessToken()
                    // A different non-blank token means another thread already refreshed while
                    // this one waited for the lock.
                    if (refreshedAT != currentAT && !refreshedAT.isNullOrBlank()) {
                        Log.d(TAG, "✅ 다른 스레드가 이미 토큰 갱신 완료 (스킵)")
                    } else {
                        val rt = sessionManager.getRefreshToken()
                        Log.d(TAG, "R/T 존재 여부: ${!rt.isNullOrBlank()}")
                        if (rt.isNullOrBlank()) {
                            Log.d(TAG, "❌ R/T 없음 → 세션 클리어")
                            Log.d(TAG, "━━━━━━━━━━ Pre-flight 종료: 세션 클리어 ━━━━━━━━━━")
                            return clearAndReturn(buildEmptyResponse(chain.request()))
                        }

                        Log.d(TAG, "── R/T 만료 체크 ──")
                        val rtExpired = JwtUtils.isTokenExpired(rt)
                        if (rtExpired) {
                            Log.d(TAG, "❌ R/T도 만료 → 세션 클리어 → 로그인 화면 이동")
                            Log.d(TAG, "━━━━━━━━━━ Pre-flight 종료: 양쪽 토큰 만료 ━━━━━━━━━━")
                            return clearAndReturn(buildEmptyResponse(chain.request()))
                        }

                        // AT 만료 + RT 유효 → 토큰 갱신 시도
                        Log.d(TAG, "✅ R/T 유효 → auth/refresh API 호출 시도")
                        // Here refreshedAT equals the expired currentAT or is blank, so the
                        // refresh call carries the old access token as its Bearer value; null
                        // becomes an empty string.
                        val newTokens = refreshAuth(refreshedAT ?: "", rt)
                        if (newTokens != null) {
                            // updateTokens must finish before withAccessToken below reads the
                            // session, or the request would go out with the expired token.
                            runBlocking {
                                sessionManager.updateTokens(
                                    newTokens.first,
                                    newTokens.second
                                )
                            }
                            Log.d(TAG, "✅ Pre-flight 토큰 갱신 성공")
                            Log.d(TAG, "새 A/T: ${newTokens.first.take(30)}...")
                            Log.d(TAG, "새 R/T: ${newTokens.second.take(30)}...")
                        } else {
                            Log.d(TAG, "❌ Pre-flight 토큰 갱신 실패 → 세션 클리어")
                            Log.d(TAG, "━━━━━━━━━━ Pre-flight 종료: 갱신 실패 ━━━━━━━━━━")
                            return clearAndReturn(buildEmptyResponse(chain.request()))
                        }
                    }
                }
            } else {
                Log.d(TAG, "✅ A/T 유효 → 그대로 진행")
            }
        } else {
            Log.d(TAG, "⏭️ A/T 없음 (로그인 요청 등) → 체크 스킵")
        }
        Log.d(TAG, "━━━━━━━━━━ Pre-flight 토큰 체크 완료 ━━━━━━━━━━")

        val request = withAccessToken(chain.request())
        var response = chain.proceed(request)

        // ── 폴백: 401 또는 인증 에러 시 토큰 갱신 + 재시도 ──
        if (isRefreshable(response)) {
            synchronized(refreshLock) {
                // Double-check: 다른 스레드가 이미 갱신했을 수 있음
                val latestAT = sessionManager.getAccessToken()
                // currentAT was read before the pre-flight step, so a token refreshed earlier in
                // this same call also lands here and the request is retried without calling
                // refresh again.
                if (latestAT != currentAT && !latestAT.isNullOrBlank()) {
                    Log.d(TAG, "✅ [후처리] 다른 스레드가 이미 토큰 갱신 완료 → 새 토큰으로 재요청")
                    // The first response is closed before proceeding again so its connection is
                    // released.
                    response.close()
                    val retryRequest = withAccessToken(chain.request())
                    response = chain.proceed(retryRequest)
                    // Only leaves the synchronized block; control falls through to return the
                    // retried response.
                    return@synchronized
                }

                val refreshToken = sessionManager.getRefreshToken()
                // Only null clears the session here; a blank refresh token still goes to
                // refreshAuth.
                if (refreshToken == null) {
                    return clearAndReturn(response)
                }

                val accessToken = sessionManager.getAccessToken() ?: ""
                val newTokens = refreshAuth(accessToken, refreshToken)

                if (newTokens != null) {
                    runBlocking {
                        sessionManager.updateTokens(newTokens.first, newTokens.second)
                    }

                    response.close()
                    val retryRequest = withAccessToken(chain.request())
                    response = chain.proceed(retryRequest)
                } else {
                    return clearAndReturn(response)
                }
            }
        } else if (!response.isSuccessful) {
            // ── 폴백: 토큰 만료/미등록 에러 메시지 → 즉시 로그아웃 ──
            val body = response.peekBody(Long.MAX_VALUE).string()
            val terminateMsgs = listOf("인증정보가 만료되었거나 없습니다. 로그인 해 주세요.", "토큰정보 미등록")
            // Matched as substrings of the raw body, so the text may sit anywhere, not only in a
            // message field.
            if (terminateMsgs.any { body.contains(it) }) {
                return clearAndReturn(response)
            }
        }

        return response
    }

    private fun withAccessToken(request: Request): Request {
        val token = sessionManager.getAccessToken()
        val requestUrl = request.url.toString()

        if (token.isNullOrBlank()) {
            Log.d(TAG, "🔑 [withAccessToken] A/T 없음 → Authorization 헤더 미추가")
            Log.d(TAG, "🔑 요청 URL: $requestUrl")
            return request
        }

        // SSE 스트리밍 엔드포인트: text/event-stream Accept 헤더
        val isSSERequest = request.url.encodedPath.endsWith("/stream")

        // Every authorized request gets Content-Type application/json, whatever body it carries.
        val newRequest = request.newBuilder()
            // 기존 Authorization 헤더 제거 후 재설정 (중복 방지)
            .removeHeader("Authorization")
            // Authorization, Content-Type, Accept 헤더 추가
            .addHeader("Authorization", "Bearer $token")
            .addHeader("Content-Type", "application/json")
            .addHeader("Accept", if (isSSERequest) "text/event-stream" else "application/json")
            .build()

        // ── 헤더 디버그 로깅 (토큰 앞 30자만 표시) ──
        Log.d(TAG, "🔑 ── Authorization 헤더 세팅 완료 ──")
        Log.d(TAG, "🔑 요청 URL: $requestUrl")
        // Only the first 30 characters of the token are logged.
        Log.d(TAG, "🔑 Authorization: Bearer ${token.take(30)}...")
        Log.d(TAG, "🔑 전체 요청 헤더:")
        newRequest.headers.forEach { (name, value) ->
            val displayValue = if (name == "Authorization") "Bearer ${token.take(30)}..." else value
            Log.d(TAG, "🔑   $name: $displayValue")
        }
        Log.d(TAG, "🔑 ──────────────────────────────────")

        return newRequest
    }

    /** 401 응답이거나 success=false 이면서 토큰 관련 메시지인 응답이면 갱신 대상 */
    private fun isRefreshable(response: Response): Boolean {
        // A 401 counts as refreshable without reading the body.
        if (response.code == 401) return true
        // An event stream is handed on unread, or its events would wait until the server closes it.
        if (response.body?.contentType()?.subtype == "event-stream") return false
        try {
            val body = response.peekBody(Long.MAX_VALUE).string()
            // 배열 응답('[' 시작)은 success 에러가 아닌 정상 응답 → 갱신 대상 아님
            if (body.trimStart().startsWith("[")) return false
            val json = JSONObject(body)
            // A body without "success" defaults to true and is never refreshable.
            if (!json.optBoolean("success", true)) {
                val msg = json.optString("message")
                // Refreshable when the message contains "토큰" or is exactly "604".
                return msg.contains("토큰") || json.optString("message") == "604"
            }
        } catch (e: Exception) {
            // A non-JSON body throws here and is treated as not refreshable.
            Log.e(TAG, "Error checking refresh eligibility", e)
        }
        return false
    }

    /**
     * /v3/employee/auth/refresh 호출.
     * Authorization: Bearer {기존 AT}, Body: {"refreshToken": "..."}
     * @return (newAccessToken, newRefreshToken) or null
     */
    private fun refreshAuth(accessToken: String, refreshToken: String): Pair<String, String>? {
        val bodyJson = JSONObject().apply {
            put("refreshToken", refreshToken)
        }.toString()

        val request = Request.Builder()
            .url(serverUrl("https://auth.company.example/v3/employee/auth/refresh"))
            .post(bodyJson.toRequestBody("application/json".toMediaType()))
            .addHeader("Authorization", "Bearer $accessToken")
            .addHeader("Accept", "application/json")
            .build()

        // Network errors and unparsable bodies, including an empty one, become null.
        return runCatching {
            tokenClient.newCall(request).execute().use { res ->
                val resBody = res.body?.string()
                Log.d(TAG, "🔄 refresh 응답: code=${res.code}")
                val json = JSONObject(resBody ?: "")
                // Unlike isRefreshable, a missing "success" counts as failure here.
                if (!json.optBoolean("success", false)) {
                    Log.e(TAG, "🔄 refresh 실패: success=false, message=${json.optString("message")}")
                    // Non-local return from refreshAuth; use still closes the response.
                    return null
                }
                val data = json.optJSONObject("data") ?: return null
                val newAT = data.optString("accessToken")
                val newRT = data.optString("refreshToken")
                // Both tokens must be non-blank or the whole refresh counts as failed.
                if (newAT.isBlank() || newRT.isBlank()) null else Pair(newAT, newRT)
            }
        }.onFailure { e ->
            Log.e(TAG, "Token refresh failed", e)
        }.getOrNull()
    }

    private fun clearAndReturn(originalResponse: Response): Response {
        // Keeps the original request and headers but forces 401 and a fixed JSON body with success
        // false. The original body is closed first so its connection is released.
        originalResponse.close()
        runBlocking { sessionManager.clearSession() }
        return originalResponse.newBuilder()
            .code(401)
            .body(
                "{\"success\": false, \"message\": \"Session cleared\"}"
                    .toResponseBody("application/json".toMediaTypeOrNull())
            )
            .build()
    }

    /**
     * Built without any network call, for pre-flight failures where no request was sent.
     */
    private fun buildEmptyResponse(request: Request): Response {
        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(401)
            .message("Token expired")
            .body("".toResponseBody("application/json".toMediaTypeOrNull()))
            .build()
    }
}
