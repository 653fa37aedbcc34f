package kr.co.tc.costis.data.repository

import android.util.Log
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kr.co.tc.costis.data.api.CommonApiService
import kr.co.tc.costis.data.store.SessionManager
import org.json.JSONObject

/**
 * 공통 API 레포지토리
 *
 * - 버전 체크 후 결과 반환
 */
class CommonRepository @Inject constructor(
    private val session: SessionManager,
    private val commonApiService: CommonApiService,
) {
    private suspend fun getCompanyCodeOrThrow(): String =
        session.companyCodeFlow.first()
            ?: throw IllegalStateException("Company code is null")

    /**
     * 버전 체크 API 호출
     *
     * @param version 현재 앱 버전 문자열
     * @return 응답의 "result" 값 (응답 실패나 예외 시 true로 통과 처리)
     */
    suspend fun checkVersion(version: String): Boolean {
        return try {
            val response = commonApiService.checkVersion(version)
            if (response.isSuccessful) {
                val raw = response.body()?.string()?.trim()
                Log.d(TAG, "버전 체크 응답: '$raw' (현재 버전=$version)")

                // A null or non-JSON body makes JSONObject throw, and the catch below then passes
                // the check.
                val json = JSONObject(raw ?: "")
                // A missing result key counts as passing, so only a false result fails the check.
                json.optBoolean("result", true)
            } else {
                Log.w(TAG, "버전 체크 실패(${response.code()}) → 통과 처리")
                true
            }
        } catch (t: Throwable) {
            Log.w(TAG, "버전 체크 예외 → 통과 처리", t)
            true
        }
    }

    companion object {
        private const val TAG = "CommonRepository"
    }
}
