/*
 * Composable function object that draws the Material download icon, tinted with the primary color
 * of the color scheme given at construction.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal class SaveIcon(
    private val colors: ColorScheme
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The content description gives accessibility services a label for this icon.
        Icon(
            imageVector = Icons.Default.Download,
            contentDescription = "저장",
            tint = colors.primary
        )
    }
}
