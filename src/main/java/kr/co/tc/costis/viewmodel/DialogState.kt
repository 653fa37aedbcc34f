package kr.co.tc.costis.viewmodel

/**
 * 다이얼로그 상태
 */
data class DialogState(
    val show: Boolean = false,
    val title: String = "",
    val message: String = "",
    val onConfirm: (() -> Unit)? = null,
    val onCancel: (() -> Unit)? = null
)
