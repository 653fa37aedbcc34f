package kr.co.tc.costis.common.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberFocusChainManager(): FocusChainManager {
    // Remembered so the same chain survives recomposition.
    return remember { FocusChainManager() }
}
