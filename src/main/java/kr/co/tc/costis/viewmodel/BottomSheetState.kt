package kr.co.tc.costis.viewmodel

import androidx.compose.runtime.Composable

/**
 * 바텀 시트 상태
 */
data class BottomSheetState(
    val show: Boolean = false,
    val content: (@Composable () -> Unit)? = null
)
