/*
 * Keeps one settings-gear icon lambda in an object, so every caller reuses the same instance.
 */
package kr.co.tc.costis.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

object HomeScreenSingletons {
    /**
     * The tint reads onSurface at 70% alpha when the lambda runs, so it follows the current theme.
     */
    internal val settingsIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Settings,
            contentDescription = "설정",
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
        )
    }
}
