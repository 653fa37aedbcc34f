/*
 * Lists the app's navigation destinations as singleton objects, each holding a distinct route
 * string.
 */
package kr.co.tc.costis.ui.router

/**
 * Sealed, so a when over Screen can cover every destination without an else branch.
 */
sealed class Screen(val route: String) {
    data object Splash : Screen("splash")
    data object Login : Screen("login")
    data object Home : Screen("home")
    data object StockSearch : Screen("stock_search")
    data object MarketTip : Screen("market_tip")
    data object MarketTipInput : Screen("market_tip_input")
    data object WeeklyReport : Screen("weekly_report")
    data object VoiceTest : Screen("voice_test")
}
