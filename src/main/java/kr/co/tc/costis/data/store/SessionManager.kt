/*
 * Keeps the login session in two places: the preference stores, and in-memory volatile copies that
 * the getters can read without suspending. saveSession, updateTokens and updateCompanyCode write
 * the stores first and then the cache. loadSessionIfNeeded fills cache fields that are still empty
 * from the stores, so it should run before the getters are relied on after a restart. The exposed
 * flows come straight from the stores, not from the cache. clearSession blanks the stored tokens
 * and user but keeps the normalized company code, empties the cache, and then signals expiry
 * through sessionExpiredEvent.
 */
package kr.co.tc.costis.data.store

import android.util.Log
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class SessionManager(
    private val tokenPreference: TokenPreference,
    private val userPreference: UserPreference,
    private val inputPreference: InputPreference
) {
    companion object {
        private const val TAG = "SessionMgr"
    }

    /**
     * With one slot of extra buffer, tryEmit in clearSession can hand the event to a slow
     * subscriber without suspending; with no subscribers the event is dropped, since nothing is
     * replayed.
     */
    private val _sessionExpiredEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val sessionExpiredEvent: SharedFlow<Unit> = _sessionExpiredEvent.asSharedFlow()

    /**
     * True only for a non-null, non-empty access token, so once clearSession stores an empty
     * string this emits false; distinctUntilChanged suppresses a repeat true when the token is
     * refreshed to another non-empty value.
     */
    val isLoggedInFlow: Flow<Boolean> =
        tokenPreference.accessToken.map { !it.isNullOrEmpty() }.distinctUntilChanged()

    val companyCodeFlow: Flow<String?> = userPreference.companyCode

    // 세션 유효성: 토큰 + userId 모두 존재해야 유효
    val isSessionValidFlow: Flow<Boolean> = combine(
        tokenPreference.accessToken,
        tokenPreference.refreshToken,
        userPreference.userId
    ) { accessToken, refreshToken, userId ->
        !accessToken.isNullOrBlank() && !refreshToken.isNullOrBlank() && !userId.isNullOrBlank()
    }.distinctUntilChanged()

    @Volatile private var _accessToken: String? = null
    @Volatile private var _refreshToken: String? = null
    @Volatile private var _userId: String? = null
    @Volatile private var _companyCode: String? = null
    @Volatile private var _username: String? = null
    @Volatile private var _password: String? = null

    fun getAccessToken(): String? = _accessToken
    fun getRefreshToken(): String? = _refreshToken
    fun getUserId(): String? = _userId
    fun getCompanyCode(): String? = _companyCode
    fun getUsername(): String? = _username
    fun getPassword(): String? = _password

    /**
     * Only the exact value "L" is kept; null, "T", "l" or any other code becomes "T".
     */
    private fun normalizeCompanyCode(code: String?): String {
        return if (code == "L") "L" else "T"
    }

    suspend fun saveSession(
        userId: String,
        accessToken: String,
        refreshToken: String,
        companyCode: String?,
        workplaceCode: String,
        username: String,
        password: String
    ) {
        val finalCompanyCode = normalizeCompanyCode(companyCode)

        // Stores are written before the cache, so if a save throws, the cache still holds the
        // previous values.
        userPreference.saveUser(userId, finalCompanyCode, workplaceCode)
        tokenPreference.saveTokens(accessToken, refreshToken)
        inputPreference.saveInput(username, password)

        _userId = userId
        _accessToken = accessToken
        _refreshToken = refreshToken
        _companyCode = finalCompanyCode
        _username = username
        _password = password

        // 캐시 저장 검증 로그
        Log.d("📦 $TAG", "========== 메모리 캐시 저장 검증 ==========")
        // The let replaces a non-null token with a mask, so the log shows "****" or "null" but
        // never the token itself.
        Log.d("📦 $TAG", "캐시 A/T: ${_accessToken?.let { "****" }}...")
        Log.d("📦 $TAG", "캐시 R/T: ${_refreshToken?.let { "****" }}...")
        Log.d("📦 $TAG", "캐시 userId: $_userId")
        Log.d("📦 $TAG", "A/T 캐시 성공: ${!_accessToken.isNullOrBlank()}")
        Log.d("📦 $TAG", "R/T 캐시 성공: ${!_refreshToken.isNullOrBlank()}")
        Log.d("📦 $TAG", "==========================================")
    }

    suspend fun updateCompanyCode(companyCode: String?) {
        val currentUserId = _userId ?: ""
        val finalCompanyCode = normalizeCompanyCode(companyCode)
        userPreference.saveUser(currentUserId, finalCompanyCode, "")
        _companyCode = finalCompanyCode
        Log.d(TAG, "회사 코드 변경: $finalCompanyCode (입력: $companyCode)")
    }

    suspend fun updateTokens(accessToken: String, refreshToken: String) {
        Log.d(TAG, "🔄 ========== 토큰 갱신 시작 ==========")
        Log.d(TAG, "🔄 [갱신 전] 메모리 A/T: ${_accessToken?.let { "****" }}...")
        Log.d(TAG, "🔄 [갱신 전] 메모리 R/T: ${_refreshToken?.let { "****" }}...")
        
        // DataStore 저장
        tokenPreference.saveTokens(accessToken, refreshToken)
        
        // 메모리 캐시 업데이트
        _accessToken = accessToken
        _refreshToken = refreshToken
        
        Log.d(TAG, "🔄 [갱신 후] 메모리 A/T: ${_accessToken?.let { "****" }}...")
        Log.d(TAG, "🔄 [갱신 후] 메모리 R/T: ${_refreshToken?.let { "****" }}...")
        
        // 검증: DataStore에서 다시 읽어서 확인
        val verifyAT = tokenPreference.accessToken.first()
        val verifyRT = tokenPreference.refreshToken.first()
        Log.d(TAG, "🔄 [DataStore 검증] 저장된 A/T: ${verifyAT?.let { "****" }}...")
        Log.d(TAG, "🔄 [DataStore 검증] 저장된 R/T: ${verifyRT?.let { "****" }}...")
        Log.d(TAG, "🔄 메모리↔DataStore 일치: A/T=${_accessToken == verifyAT}, R/T=${_refreshToken == verifyRT}")
        Log.d(TAG, "🔄 ========== 토큰 갱신 완료 ==========")
    }

    /**
     * Only null fields are filled, so values already cached by saveSession or updateTokens win
     * over stored ones; a field loaded as an empty string is non-null and is not read again on
     * later calls.
     */
    suspend fun loadSessionIfNeeded() {
        if (_accessToken == null) _accessToken = tokenPreference.accessToken.first()
        if (_refreshToken == null) _refreshToken = tokenPreference.refreshToken.first()
        if (_userId == null) _userId = userPreference.userId.first()
        if (_companyCode == null) _companyCode = normalizeCompanyCode(userPreference.companyCode.first())
        if (_username == null) _username = inputPreference.username.first()
        if (_password == null) _password = inputPreference.password.first()
    }

    suspend fun clearSession() {
        Log.d(TAG, "🧹 clearSession 시작 - DataStore 토큰 삭제 중...")
        
        // DataStore에서 토큰과 사용자 정보 삭제 (회사 코드는 유지)
        val currentCompanyCode = _companyCode ?: userPreference.getCompanyCode()
        val savedCompanyCode = normalizeCompanyCode(currentCompanyCode)
        
        tokenPreference.saveTokens("", "")  // null 대신 빈 문자열로 덮어쓰기
        userPreference.saveUser("", savedCompanyCode, "")

        // 메모리 캐시 초기화
        _accessToken = null
        _refreshToken = null
        _userId = null
        _companyCode = null
        _username = null
        _password = null
        
        // DataStore 초기화 완료 검증
        val verifyAT = tokenPreference.accessToken.first()
        val verifyRT = tokenPreference.refreshToken.first()
        Log.d(TAG, "🧹 clearSession 완료 - DataStore A/T: '${verifyAT?.takeIf { it.isNotEmpty() }?.let { "****" } ?: verifyAT}' (empty=${verifyAT.isNullOrEmpty()})")
        Log.d(TAG, "🧹 clearSession 완료 - DataStore R/T: '${verifyRT?.takeIf { it.isNotEmpty() }?.let { "****" } ?: verifyRT}' (empty=${verifyRT.isNullOrEmpty()})")
        Log.d(TAG, "🧹 메모리 캐시: A/T=${_accessToken}, R/T=${_refreshToken}")

        // 세션 만료 이벤트 발행
        _sessionExpiredEvent.tryEmit(Unit)
        Log.d(TAG, "🧹 sessionExpiredEvent 발행 완료")
    }
}
