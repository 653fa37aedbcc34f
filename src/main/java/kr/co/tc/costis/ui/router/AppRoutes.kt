/*
 * Hosts the app's navigation graph and reacts to shared view model state across all screens. One
 * LaunchedEffect starts three coroutines: one logs each back stack change, one shows a dialog for
 * any non-blank errorMessage and calls hideError on confirm, and one watches the session and login
 * flags to send the user back to Login. The NavHost opens on Splash, which replaces itself with
 * Home or Login. The system back button does nothing on any screen. The entry values at the end
 * wrap the same screens as standalone destination content lambdas.
 */
package kr.co.tc.costis.ui.router

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.imePadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kr.co.tc.costis.ui.components.gvm
import kr.co.tc.costis.ui.components.nav
import kr.co.tc.costis.ui.screen.HomeScreen
import kr.co.tc.costis.ui.screen.LoginScreen
import kr.co.tc.costis.ui.screen.SplashScreen
import kr.co.tc.costis.ui.screen.menu.MarketTipInputScreen
import kr.co.tc.costis.ui.screen.menu.MarketTipScreen
import kr.co.tc.costis.ui.screen.menu.StockSearchScreen
import kr.co.tc.costis.ui.screen.menu.VoiceTestScreen
import kr.co.tc.costis.ui.screen.menu.WeeklyReportScreen

@Composable
fun AppRoutes(modifier: Modifier) {
    val navController = nav.current
    val viewModel = gvm.current
    val uiState by viewModel.state.collectAsState()

    // Destination 변경 감지 (백스택 변화 로깅용)
    LaunchedEffect(Unit) {
        // 목적지 변화 감지
        launch {
            // Runs on every back stack change, including the first entry, and logs the new route
            // together with the full list of stack routes.
            navController.currentBackStackEntryFlow.collect { backStackEntry ->
                val stack = navController.currentBackStack.value.map { it.destination.route }
                Log.d("NavTrace", "★ destinationChanged: route=${backStackEntry.destination.route}, stack=$stack")
                // Builds a Throwable only to read the call stack without throwing it, and keeps
                // its first 8 lines so the log stays short.
                Log.d("NavTrace", "★   stack trace:\n" + Throwable().stackTraceToString().lines().take(8).joinToString("\n"))
            }
        }

        // 전역 에러 처리
        launch {
            // snapshotFlow skips equal consecutive values, so the same message set twice in a row
            // shows one dialog unless the value changes in between.
            snapshotFlow { uiState.errorMessage }
                .collectLatest { errorMsg: String? ->
                    if (!errorMsg.isNullOrBlank()) {
                        viewModel.showDialog(
                            title = "알림",
                            message = errorMsg,
                            onConfirm = {
                                viewModel.hideError()
                            }
                        )
                    }
                }
        }

        // 세션 만료와 로그인 상태 변화 감지
        launch {
            // Collects the StateFlow itself and maps it to a pair. With distinctUntilChanged,
            // changes to other state fields never retrigger this block. For example, (true, true)
            // to (false, true) fires once, and a later (false, true) does not.
            viewModel.state.map { state ->
                Pair(state.isSessionValid, state.hasLoggedIn)
            }.distinctUntilChanged().collectLatest { (isSessionValid, hasLoggedIn) ->
                Log.d("AppRoutes", "🔍 세션 상태 변경 감지: isSessionValid=$isSessionValid, hasLoggedIn=$hasLoggedIn")

                // A dialog opens only when isSessionValid equals false and hasLoggedIn is true;
                // every other combination is ignored.
                if (isSessionValid == false && hasLoggedIn) {
                    val currentRoute = navController.currentBackStackEntry?.destination?.route
                    Log.d("AppRoutes", "🔍 현재 라우트: $currentRoute → 로그인 화면 이동 시도")

                    // No redirect on Login or Splash, where the user is already outside the
                    // logged-in screens.
                    if (currentRoute != Screen.Login.route && currentRoute != Screen.Splash.route) {
                        viewModel.showDialog(
                            title = "인증이 만료되었습니다.",
                            message = "로그인 페이지로 이동합니다",
                            onConfirm = {
                                navController.navigate(Screen.Login.route) {
                                    // popUpTo(0) with inclusive set clears the whole back stack,
                                    // so Login becomes the only entry and the expired screen
                                    // cannot come back.
                                    popUpTo(0) { inclusive = true }
                                }
                                viewModel.setHasLoggedIn(false)
                            }
                        )
                    }
                }
            }
        }
    }

    // 뒤로가기 차단
    BackHandler(enabled = true) {
    }

    // imePadding on the host pads every destination above the on-screen keyboard.
    NavHost(
        navController = navController,
        startDestination = Screen.Splash.route,
        modifier = modifier.imePadding()
    ) {
        composable(
            route = Screen.Splash.route
        ) {
            SplashScreen(
                onReady = { isLoggedIn ->
                    // 로그인 여부에 따라 이동하고 스플래시는 백스택에서 제거
                    navController.navigate(if (isLoggedIn) Screen.Home.route else Screen.Login.route) {
                        // Removing Splash, inclusive, leaves Home or Login as the bottom entry, so
                        // Splash is never shown again in this stack.
                        popUpTo(Screen.Splash.route) { inclusive = true }
                    }
                }
            )
        }

        composable(Screen.Login.route) { LoginScreen() }

        composable(Screen.Home.route) {
            HomeScreen()
        }

        composable(Screen.StockSearch.route) {
            StockSearchScreen()
        }

        composable(Screen.MarketTip.route) {
            MarketTipScreen()
        }

        composable(Screen.MarketTipInput.route) {
            MarketTipInputScreen()
        }

        composable(Screen.WeeklyReport.route) {
            WeeklyReportScreen()
        }

        composable(Screen.VoiceTest.route) {
            VoiceTestScreen()
        }
    }
}

/**
 * Each value matches the content parameter type of composable and ignores its NavBackStackEntry
 * argument.
 */
val loginEntry: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    LoginScreen()
}

val homeEntry: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    HomeScreen()
}

val stockSearchEntry: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    StockSearchScreen()
}

val marketTipEntry: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    MarketTipScreen()
}

val marketTipInputEntry: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    MarketTipInputScreen()
}

val weeklyReportEntry: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    WeeklyReportScreen()
}

val voiceTestEntry: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    VoiceTestScreen()
}
