/*
 * Composable function object that draws the Material share icon, tinted with the primary color of
 * the color scheme given at construction.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal class ShareIcon(
    private val colors: ColorScheme
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The content description gives accessibility services a label for this icon.
        Icon(
            imageVector = Icons.Default.Share,
            contentDescription = "공유",
            tint = colors.primary
        )
    }
}
