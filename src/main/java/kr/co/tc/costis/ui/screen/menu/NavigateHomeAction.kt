package kr.co.tc.costis.ui.screen.menu

import androidx.navigation.NavHostController

/**
 * Navigates to the "home" route, which must match a destination registered in the nav graph.
 */
internal class NavigateHomeAction(val nav: NavHostController) : () -> Unit {
    override fun invoke() {
        nav.navigate("home")
    }
}
