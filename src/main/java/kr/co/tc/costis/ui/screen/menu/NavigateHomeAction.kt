/*
 * Holds a navigation controller and sends it to the home route each time it is invoked.
 */
package kr.co.tc.costis.ui.screen.menu

import androidx.navigation.NavHostController
import kr.co.tc.costis.ui.router.Screen

/**
 * Navigates to the home screen.
 */
internal class NavigateHomeAction(val nav: NavHostController) : () -> Unit {
    override fun invoke() {
        nav.navigate(Screen.Home.route)
    }
}
