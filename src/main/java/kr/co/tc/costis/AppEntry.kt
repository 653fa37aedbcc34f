/*
 * Builds the root composable of the app. A single GlobalUIViewModel and a single NavController are
 * created here and passed to every screen through the gvm and nav CompositionLocals. The route
 * graph and the global overlay hosts are then composed inside BaseTheme.
 */
package kr.co.tc.costis

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.rememberNavController
import kr.co.tc.costis.ui.components.gvm
import kr.co.tc.costis.ui.components.nav
import kr.co.tc.costis.ui.hooks.UseBottomSheet
import kr.co.tc.costis.ui.hooks.UseDialog
import kr.co.tc.costis.ui.hooks.UseFullscreen
import kr.co.tc.costis.ui.hooks.UseLoadingIndicator
import kr.co.tc.costis.ui.router.AppRoutes
import kr.co.tc.costis.ui.theme.BaseTheme
import kr.co.tc.costis.viewmodel.GlobalUIViewModel

/**
 * 앱 UI의 루트
 *
 * GlobalUIViewModel은 NavHost 밖(액티비티 범위)에서 한 번만 만들어 모든 화면이 같은 인스턴스를 쓰게 하고,
 * NavController와 함께 CompositionLocal(gvm, nav)로 내려준다.
 * 전역 다이얼로그/로딩/바텀시트/전체화면 이미지는 라우트 위에 한 번만 마운트한다.
 */
@Composable
fun AppEntry() {
    val globalViewModel: GlobalUIViewModel = hiltViewModel()
    val navController = rememberNavController()

    // Anything that reads gvm or nav must be composed inside this provider, so the routes and the
    // overlay hosts below all receive the same two instances.
    CompositionLocalProvider(
        gvm provides globalViewModel,
        nav provides navController
    ) {
        BaseTheme {
            AppRoutes(modifier = Modifier.fillMaxSize())

            UseDialog()
            UseLoadingIndicator()
            UseBottomSheet()
            UseFullscreen()
        }
    }
}
