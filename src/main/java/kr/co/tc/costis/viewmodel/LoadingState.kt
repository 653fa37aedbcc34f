package kr.co.tc.costis.viewmodel

/**
 * 로딩 상태
 */
data class LoadingState(
    val show: Boolean = false,
    val title: String = "",
    val message: String = ""
)
