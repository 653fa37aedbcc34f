package kr.co.tc.costis.data.model

/**
 * 로그아웃/토큰 갱신 요청 바디: {"refreshToken": "..."}
 */
data class RefreshTokenRequest(
    val refreshToken: String
)
