package kr.co.tc.costis.ui.screen.menu

import androidx.navigation.NavHostController

/**
 * Returns a lambda, so navigation to "home" happens only when it is invoked.
 */
private fun NavigateHomeAction(nav: NavHostController) = { nav.navigate("home") }
