/*
 * Shows a splash screen that fades in a tagline and title over the theme's primary color, then
 * reports the session validity from the shared GlobalUIViewModel through onReady. The view model's
 * state is collected as Compose state. One effect runs the fade-in, and a separate effect, keyed
 * on the session value, waits and then calls onReady.
 */
package kr.co.tc.costis.ui.screen

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kr.co.tc.costis.ui.components.gvm
import kr.co.tc.costis.viewmodel.GlobalUIViewModel

@Composable
fun SplashScreen(
    onReady: (Boolean) -> Unit,
) {
    val viewModel: GlobalUIViewModel = gvm.current
    val uiState = viewModel.state.collectAsState()

    // Remembered so the fade keeps its progress across recompositions instead of resetting to 0.
    val alpha = remember { Animatable(0f) }

    val isSessionChecked = uiState.value.isSessionValid

    // Waits before reporting the session result; nothing is reported while it is still unknown
    LaunchedEffect(isSessionChecked) {
        // Because the effect is keyed on the session value, a change cancels this wait and starts
        // a new 4000 ms one.
        delay(4000)
        val state = uiState.value.isSessionValid
        if (state != null) {
            onReady(state)
        }
    }

    LaunchedEffect(Unit) {
        // Keyed on Unit, so it runs once and fades from 0 to 1 over 1500 ms.
        alpha.animateTo(1f, animationSpec = tween(1500))
    }

    // UI
    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.primary), contentAlignment = Alignment.Center) {
        // Reading alpha.value here recomposes the column on each animation frame.
        Column(modifier = Modifier.alpha(alpha.value), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(text = "Work with AI, Make It Better", color = Color.White, fontSize = 20.sp)
            Text(text = "COSTIS APP", color = Color.White, fontSize = 40.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(bottom = 50.dp) )
        }

    }

}
