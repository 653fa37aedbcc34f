/*
 * Draws the help drawable as a square at one of the fixed sizes from HelpImageSize, using LARGE
 * when the caller gives none.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kr.co.tc.costis.R

@Composable
fun HelpImage(size: HelpImageSize = HelpImageSize.LARGE) {
    // The padding is taken inside the size, so SMALL at 50 dp leaves 10 dp of height for the
    // drawing.
    Image(
        painter = painterResource(id = R.drawable.help),
        contentDescription = "help image",
        modifier = Modifier
            .size(size.dp)
            .padding(vertical = 20.dp)
    )
}
