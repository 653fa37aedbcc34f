package kr.co.tc.costis.ui.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import kr.co.tc.costis.ui.screen.HomeScreen
import kr.co.tc.costis.ui.screen.LoginScreen
import kr.co.tc.costis.ui.screen.menu.MarketTipInputScreen
import kr.co.tc.costis.ui.screen.menu.MarketTipScreen
import kr.co.tc.costis.ui.screen.menu.StockSearchScreen
import kr.co.tc.costis.ui.screen.menu.VoiceTestScreen
import kr.co.tc.costis.ui.screen.menu.WeeklyReportScreen

/**
 * The type matches the content parameter of Navigation Compose's composable(), so each value can
 * be passed there directly. The back stack entry is ignored, since no screen here takes route
 * arguments.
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
