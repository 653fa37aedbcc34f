package kr.co.tc.costis.data.model

/**
 * UI 입력값(username, password)을 함께 담는 객체
 */
data class RememberInputs(
    val username: String?,
    val password: String?,
)
