package kr.co.tc.costis.ui.hooks

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavHostController
import kr.co.tc.costis.data.store.SessionManager
import kr.co.tc.costis.ui.router.Screen

/**
 * Hook to route between login/home based on session state.
 * Call within a Composable context; navigation runs in a LaunchedEffect.
 */
@Composable
fun UseSessionRouting(nc: NavHostController, session: SessionManager) {
    // Starts false, so a stored session first routes to login, then home once the flow emits true.
    val isLoggedIn by session.isLoggedInFlow.collectAsState(initial = false)
    LaunchedEffect(isLoggedIn) {
        if (!isLoggedIn) {
            nc.navigate(Screen.Login.route) {
                // Clears the whole back stack so Back cannot return to the prior screen.
                popUpTo(0) { inclusive = true }
            }
        } else {
            nc.navigate(Screen.Home.route) {
                popUpTo(0) { inclusive = true }
            }
        }
    }
}
