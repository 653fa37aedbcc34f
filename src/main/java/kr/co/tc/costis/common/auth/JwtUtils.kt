package kr.co.tc.costis.common.auth

import android.util.Base64
import android.util.Log
import org.json.JSONObject

/**
 * JWT 토큰 유틸리티
 *
 * JWT 구조: header.payload.signature
 * - payload에 exp (만료 시간) 클레임 포함
 * - 디버그/릴리즈 동일하게 Android 기본 API 사용
 */
object JwtUtils {

    private const val TAG = "JwtUtils"

    /**
     * 만료 시간 버퍼 (초) - 만료 60초 전부터 만료된 것으로 판단
     */
    private const val EXPIRY_BUFFER_SECONDS = 60L

    /**
     * JWT 토큰에서 만료 시간(exp) 추출
     *
     * @param token JWT 토큰 문자열
     * @return 만료 시간 (Unix timestamp, 초 단위) 또는 null (실패 시)
     */
    fun getExpirationSeconds(token: String): Long? {
        // Any split, Base64 or JSON failure is caught and turned into null, so callers never see
        // an exception.
        return try {
            val parts = token.split(".")

            Log.d(TAG, "──────── JWT 디코딩 시작 ────────")
            Log.d(TAG, "토큰 앞 30자: ${token.take(30)}...")
            Log.d(TAG, "JWT parts 개수: ${parts.size} (header.payload.signature)")

            // Fewer than three dot-separated parts is rejected. Extra parts are not rejected; only
            // parts[1] is read.
            if (parts.size < 3) {
                Log.w(TAG, "❌ JWT 형식 오류: parts=${parts.size} (3개 필요)")
                return null
            }

            val encodedPayload = parts[1]
            Log.d(TAG, "payload(Base64): ${encodedPayload.take(50)}...")

            // JWT segments are base64url without '=' padding, which is why URL_SAFE and NO_PADDING
            // are used instead of the default alphabet.
            val decodedBytes = Base64.decode(
                encodedPayload,
                Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
            )
            val decodedPayload = String(decodedBytes, Charsets.UTF_8)
            Log.d(TAG, "디코딩된 payload JSON: $decodedPayload")

            val payload = JSONObject(decodedPayload)

            // -1 marks a missing claim, so a token whose exp really is -1 is also treated as
            // having no exp.
            val exp = payload.optLong("exp", -1)
            if (exp == -1L) {
                Log.w(TAG, "❌ JWT에 exp 클레임 없음")
                return null
            }

            // iat(발급시간)도 있으면 유효기간 계산
            val iat = payload.optLong("iat", -1)

            // iat may still be -1 here. It is logged anyway; the lifetime line below only runs
            // when it exists.
            Log.d(TAG, "iat (발급시간): $iat → ${epochToReadable(iat)}")
            Log.d(TAG, "exp (만료시간): $exp → ${epochToReadable(exp)}")
            if (iat != -1L) {
                Log.d(TAG, "토큰 유효기간: ${exp - iat}초 (${(exp - iat) / 60}분)")
            }
            Log.d(TAG, "──────── JWT 디코딩 완료 ────────")

            exp

        } catch (e: Exception) {
            Log.e(TAG, "❌ JWT 디코딩 실패", e)
            null
        }
    }

    /**
     * 토큰 만료 여부 확인
     *
     * @param token JWT 토큰 문자열
     * @return true = 만료됨 (갱신 필요), false = 아직 유효
     */
    fun isTokenExpired(token: String): Boolean {
        // An unreadable token or one without exp counts as expired, which forces renewal rather
        // than using it.
        val exp = getExpirationSeconds(token) ?: return true

        // Converted to seconds so it is in the same unit as exp.
        val now = System.currentTimeMillis() / 1000L
        val remainingSeconds = exp - now
        // With exp=1000 and the 60-second buffer, now=940 is already expired and now=939 is still
        // valid.
        val isExpired = now >= (exp - EXPIRY_BUFFER_SECONDS)

        Log.d(TAG, "======== 토큰 만료 판단 ========")
        Log.d(TAG, "현재 시간: $now → ${epochToReadable(now)}")
        Log.d(TAG, "만료 시간: $exp → ${epochToReadable(exp)}")
        Log.d(TAG, "남은 시간: ${remainingSeconds}초 (${remainingSeconds / 60}분 ${remainingSeconds % 60}초)")
        Log.d(TAG, "버퍼: ${EXPIRY_BUFFER_SECONDS}초")
        Log.d(TAG, "판단 결과: ${if (isExpired) "❌ 만료됨" else "✅ 유효함"}")
        Log.d(TAG, "================================")

        return isExpired
    }

    /**
     * JWT payload에서 특정 클레임 값 추출
     *
     * @param token JWT 토큰 문자열
     * @param key 클레임 이름
     * @return 클레임 값 또는 null
     */
    fun getClaim(token: String, key: String): String? {
        return try {
            val parts = token.split(".")
            if (parts.size < 3) return null

            val decodedPayload = String(
                Base64.decode(
                    parts[1],
                    Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
                ),
                Charsets.UTF_8
            )

            val payload = JSONObject(decodedPayload)

            if (payload.has(key)) {
                // getString coerces non-string values, so a numeric claim comes back as its text
                // form.
                payload.getString(key)
            } else {
                null
            }

        } catch (e: Exception) {
            Log.e(TAG, "JWT 클레임 추출 실패: $key", e)
            null
        }
    }

    /**
     * Unix timestamp를 읽기 쉬운 시간으로 변환 (디버깅용)
     *
     * @param epochSeconds Unix timestamp (초 단위)
     * @return 포맷된 시간 문자열
     */
    private fun epochToReadable(epochSeconds: Long): String {
        return try {
            // Locale.KOREA only sets the locale. The time shown uses the device's default time
            // zone, and seconds are multiplied by 1000 for Date.
            val sdf = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.KOREA)
            sdf.format(java.util.Date(epochSeconds * 1000))
        } catch (e: Exception) {
            "변환실패"
        }
    }
}
