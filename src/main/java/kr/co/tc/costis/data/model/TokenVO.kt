package kr.co.tc.costis.data.model

/**
 * 로그인/토큰 갱신 응답의 data (JSON 키: accessToken, refreshToken)
 */
data class TokenVO(
    val accessToken: String,
    val refreshToken: String
)
