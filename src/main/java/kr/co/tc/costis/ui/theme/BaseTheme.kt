/*
 * Wraps composable content in MaterialTheme with this package's colors, shapes and typography.
 */
package kr.co.tc.costis.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun BaseTheme(
    content: @Composable () -> Unit
) {

    // Always the light scheme, whatever the system dark-mode setting.
    val colorScheme = LightColorScheme
    val typography = kostudyTypography

    MaterialTheme(
        colorScheme = colorScheme,
        shapes = kostudyShapes,
        typography = typography,
        content = content
    )

}
