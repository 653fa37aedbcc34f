/*
 * Corner rounding for small, medium and large components, given to MaterialTheme by BaseTheme.
 */
package kr.co.tc.costis.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

/**
 * extraSmall and extraLarge keep Material defaults.
 */
val kostudyShapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(8.dp),
    large = RoundedCornerShape(16.dp)
)
