/*
 * Shows a progress overlay built from the shared view model's loading title and message while that
 * state asks for it.
 */
package kr.co.tc.costis.ui.hooks

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

import kr.co.tc.costis.ui.components.base.CustomIndicator
import kr.co.tc.costis.ui.components.gvm

/**
 * 전역 로딩 오버레이 마운트.
 *
 * Global Loading Overlay
 */
@Composable
fun UseLoadingIndicator() {
    val model = gvm.current
    val uiState by model.state.collectAsState()
    val loading = uiState.loading
    // A loading entry whose show flag is false also hides the overlay.
    if (loading != null && loading.show) {
        CustomIndicator(
            title = loading.title,
            subtitle = loading.message,
        )
    }
}
