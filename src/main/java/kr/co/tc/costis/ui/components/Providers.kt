/*
 * Holds the two composition locals for the shared GlobalUIViewModel and the NavHostController;
 * reading either without a provider above it throws.
 */
package kr.co.tc.costis.ui.components

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.navigation.NavHostController
import kr.co.tc.costis.viewmodel.GlobalUIViewModel

// 전역 ViewModel (예: GlobalUIViewModel)
val gvm: ProvidableCompositionLocal<GlobalUIViewModel> = compositionLocalOf<GlobalUIViewModel> {
    error("GlobalUIViewModel not provided")
}

// 전역 NavController
val nav: ProvidableCompositionLocal<NavHostController> = staticCompositionLocalOf<NavHostController> {
    // Being static, replacing the provided controller recomposes the whole provided subtree.
    error("NavHostController not provided")
}
