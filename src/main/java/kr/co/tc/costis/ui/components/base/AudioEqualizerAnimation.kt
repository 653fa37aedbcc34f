/*
 * Draws a row of rounded equalizer bars whose heights loop between 20% and 100% of a 40dp row. One
 * infinite transition drives one float animation per bar, and the different duration and start
 * delay of each bar keep the bars out of step.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun AudioEqualizerAnimation(
    color: Color,
    barCount: Int = 5,
    modifier: Modifier = Modifier
) {
    val infiniteTransition = rememberInfiniteTransition(label = "equalizer")

    // Each animation reverses on repeat, so a bar rises to full height and falls back to 0.2. Bar
    // 2, for example, starts 200 ms late and takes 300 ms each way.
    val barHeights = List(barCount) { index ->
        infiniteTransition.animateFloat(
            initialValue = 0.2f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = when (index) {
                        // Every index past 4 shares 500 ms, so with more than five bars only the
                        // start offset tells them apart.
                        0 -> 400
                        1 -> 500
                        2 -> 300
                        3 -> 600
                        4 -> 450
                        else -> 500
                    }
                ),
                repeatMode = RepeatMode.Reverse,
                initialStartOffset = StartOffset(index * 100)
            ),
            label = "bar$index"
        )
    }

    Row(
        modifier = modifier.height(40.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Bottom
    ) {
        // Each 6dp bar sits between two 3dp spacers, so neighbouring bars are 6dp apart and each
        // bar takes 12dp of width. Bottom alignment makes the bars grow upward.
        barHeights.forEach { heightFraction ->
            Spacer(modifier = Modifier.width(3.dp))
            Box(
                modifier = Modifier
                    .width(6.dp)
                    .fillMaxHeight(heightFraction.value)
                    .background(color, shape = RoundedCornerShape(3.dp))
            )
            Spacer(modifier = Modifier.width(3.dp))
        }
    }
}
