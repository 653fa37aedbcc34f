/*
 * Draws a floating action button with a white container and the theme's primary color for the
 * icon, handing each click straight to onClick.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * FAB 
 */
@Composable
fun CustomFab(
    icon: ImageVector,
    onClick: () -> Unit,
    contentDescription: String? = null,
) {
    FloatingActionButton(
        onClick = onClick,
        containerColor = Color.White,
        contentColor = MaterialTheme.colorScheme.primary,
    ) {
        // A null contentDescription, the default, leaves the icon without a spoken label.
        Icon(imageVector = icon, contentDescription = contentDescription)
    }
}
