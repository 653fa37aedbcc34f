/*
 * Shows a centered placeholder for a screen with nothing to list: an image above a message,
 * filling all the space its parent gives it. The caller can replace the message and the image, and
 * can add to the outer layout through the modifier.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kr.co.tc.costis.R

/**
 * The caller's modifier comes first in the chain, so fillMaxSize and the 24 dp vertical padding
 * are always applied after it.
 */
@Composable
fun EmptyState(
    message: String = "관련 자료를 찾을 수 없습니다",
    icon: ImageVector? = null,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(vertical = 24.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The 20 dp vertical padding sits inside the 180 dp size, so the image itself gets
            // only 140 dp of height.
            Image(
                // The caller's icon, else the nodata image.
                painter = icon?.let { rememberVectorPainter(it) } ?: painterResource(id = R.drawable.nodata),
                contentDescription = "no search data",
                modifier = Modifier
                    .size(180.dp)
                    .padding(vertical = 20.dp)
            )
            // Only the font size is taken from the theme's displayMedium style, not its weight or
            // other settings.
            Text(
                text = message,
                fontSize = MaterialTheme.typography.displayMedium.fontSize
            )
            // The column is centered as a whole, so this fixed 150 dp gap lifts the image and
            // message above the true center of the box.
            Spacer(modifier = Modifier.height(150.dp))
        }
    }
}
