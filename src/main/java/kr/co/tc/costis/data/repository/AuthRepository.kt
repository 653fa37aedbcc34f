/*
 * Runs login, logout and remembered-credential lookup against the auth API, keeping tokens and
 * saved inputs in SessionManager. authenticate turns HTTP status and envelope problems into typed
 * exceptions. It then stores the tokens, the company_g claim from the access token and an empty
 * workplace code. Both authenticate and logout return failures inside Result instead of throwing.
 * getRememberInputs loads the session if needed before reading the saved username and password.
 */
package kr.co.tc.costis.data.repository

import android.util.Log
import java.net.HttpURLConnection
import javax.inject.Inject
import kr.co.tc.costis.common.auth.JwtUtils
import kr.co.tc.costis.common.exception.EmptyBodyException
import kr.co.tc.costis.common.exception.ForbiddenException
import kr.co.tc.costis.common.exception.ServerException
import kr.co.tc.costis.common.exception.UnauthorizedException
import kr.co.tc.costis.data.api.AuthApiService
import kr.co.tc.costis.data.model.LoginRequest
import kr.co.tc.costis.data.model.RefreshTokenRequest
import kr.co.tc.costis.data.model.RememberInputs
import kr.co.tc.costis.data.store.SessionManager

class AuthRepository @Inject constructor(
    private val authApiService: AuthApiService,
    private val sessionManager: SessionManager
) {

    suspend fun authenticate(
        username: String, password: String,
        rememberId: Boolean, rememberPw: Boolean
    ): Result<Unit> = try {
        val res = authApiService.login(LoginRequest(username, password))

        // Status checks run before isSuccessful so that 401, 403 and 5xx each get their own
        // exception type; any other non-2xx code falls to the generic check below.
        when (res.code()) {
            HttpURLConnection.HTTP_UNAUTHORIZED -> throw UnauthorizedException("로그인 실패: ${res.code()}")
            HttpURLConnection.HTTP_FORBIDDEN     -> throw ForbiddenException()
            in 500..599 -> throw ServerException(res.code(), res.message())
        }

        if (!res.isSuccessful) {
            throw ServerException(res.code(), res.message())
        }

        // A 2xx response with no body counts as a failure.
        val envelope = res.body() ?: throw EmptyBodyException()

        // A successful HTTP call can still carry a rejected login: success false or missing data
        // is reported as unauthorized, with the server message when present.
        if (!envelope.success || envelope.data == null) {
            throw UnauthorizedException(envelope.message ?: "로그인 실패")
        }

        val data = envelope.data

        Log.d("🔐 AuthRepo", "========== 로그인 API 응답 ==========")
        Log.d("🔐 AuthRepo", "====================================")
        
        // JWT에서 company_g 추출
        val companyG = JwtUtils.getClaim(data.accessToken, "company_g") ?: ""
        // A missing company_g claim gives an empty company code rather than failing the login.
        Log.d("🔐 AuthRepo", "company_g from JWT: $companyG")

        // Username and password are passed only when their remember flag is set; otherwise empty
        // strings are stored in their place.
        sessionManager.saveSession(
            userId       = username,
            accessToken  = data.accessToken,
            refreshToken = data.refreshToken,
            companyCode  = companyG,
            workplaceCode = "",  // 빈값으로 저장
            username     = if (rememberId) username else "",
            password     = if (rememberPw) password else ""
        )
        Result.success(Unit)
    } catch (e: Exception) {
        // Every Exception, including the typed ones above and network errors, becomes a failed
        // Result.
        Result.failure(e)
    }

    /**
     * ✅ 로그아웃
     */
    suspend fun logout(): Result<Unit> = runCatching {
        // Server logout needs both tokens; if either is null or blank, only the local session is
        // cleared.
        val accessToken = sessionManager.getAccessToken()
        val refreshToken = sessionManager.getRefreshToken()
        
        // 서버에 로그아웃 요청 (실패해도 로컬 세션은 정리)
        if (!accessToken.isNullOrBlank() && !refreshToken.isNullOrBlank()) {
            // This inner runCatching swallows server logout errors so clearSession still runs; the
            // outer one reports only failures from reading or clearing the session.
            runCatching {
                authApiService.logout(
                    authorization = "Bearer $accessToken",
                    request = RefreshTokenRequest(refreshToken)
                )
            }
        }
        
        // 로컬 세션 정리
        sessionManager.clearSession()
    }

    suspend fun getRememberInputs(): RememberInputs {
        sessionManager.loadSessionIfNeeded()
        return RememberInputs(sessionManager.getUsername(), sessionManager.getPassword())
    }
}
