/*
 * Shows the app's arrow drawable as an icon button and passes taps to the caller's onClick.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import kr.co.tc.costis.R

@Composable
fun BackIconButton(
    onClick: () -> Unit
) {
    // The padding sits outside the button and adds 4dp above and below its touch target.
    IconButton(
        onClick = onClick,
        modifier = Modifier.padding(vertical = 4.dp)
    ) {
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_arrow),
            contentDescription = null
        )
    }
}
