/*
 * Fixed square edge lengths that HelpImage passes to Modifier.size.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

enum class HelpImageSize(val dp: Dp) {
    SMALL(50.dp),
    MEDIUM(70.dp),
    LARGE(150.dp)
}
