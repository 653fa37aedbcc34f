/*
 * Draws a voice input panel whose look depends only on isListening: a round tappable mic/stop
 * button, then either a listening equalizer with a caption or the idle title with a usage hint.
 * The caller owns the state. A tap only calls onMicClick, so the caller must flip isListening for
 * the view to change. Listening parts use the theme's tertiary color and idle parts use primary.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 대기(idle) 상태: idleTitle + 마이크 버튼 안내
 * 청취(listening) 상태: 이퀄라이저 + "듣고 있습니다..." 텍스트
 */
@Composable
fun VoiceGuide(
    isListening: Boolean,
    idleTitle: String,
    onMicClick: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // The scheme is read once so both branches and the button share one voiceColor/primaryColor
    // pair and stay consistent.
    val colors = MaterialTheme.colorScheme
    val voiceColor = colors.tertiary
    val primaryColor = colors.primary

    // The caller's modifier applies only to this outer Column. Inner elements start from a fresh
    // Modifier, so caller sizing or padding never leaks into the button.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // Mic / Stop 버튼
        Box(
            modifier = Modifier
                .size(100.dp)
                .clip(CircleShape)
                .background(
                    if (isListening) voiceColor.copy(alpha = 0.1f)
                    else primaryColor.copy(alpha = 0.1f),
                    CircleShape
                )
                .clickable { onMicClick() },
            contentAlignment = Alignment.Center
        ) {
            // The 68dp filled circle sits centered in the 100dp ring, leaving a (100-68)/2 = 16dp
            // band of the same color at 10% alpha on each side.
            Box(
                modifier = Modifier
                    .size(68.dp)
                    .background(
                        if (isListening) voiceColor else primaryColor,
                        CircleShape
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The description switches with the icon, so accessibility announces the action a
                // tap will take. The tint stays onPrimary in both states, even on the tertiary
                // fill.
                Icon(
                    imageVector        = if (isListening) Icons.Filled.Stop else Icons.Filled.Mic,
                    contentDescription = if (isListening) "중지" else "마이크",
                    modifier           = Modifier.size(36.dp),
                    tint               = colors.onPrimary,
                )
            }
        }

        Spacer(Modifier.height(24.dp))

        if (isListening) {
            // This adds to the spacer above, so the gap below the button is 48dp while listening
            // and 24dp when idle.
            Spacer(Modifier.height(24.dp))
            AudioEqualizerAnimation(color = voiceColor)
            Spacer(Modifier.height(16.dp))
            Text(
                text = "듣고 있습니다...",
                color      = voiceColor,
                fontSize   = 19.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign  = TextAlign.Center,
            )
        } else {
            Text(
                text       = idleTitle,
                color      = colors.onBackground,
                fontSize   = 21.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign  = TextAlign.Center,
            )
            // The 8dp gap separates the title from the fixed two-line hint, whose 23sp line height
            // spaces the explicit line break.
            Spacer(Modifier.height(8.dp))
            Text(
                text      = "마이크 버튼을 누르고\n말해보세요",
                color     = colors.onSurface.copy(alpha = 0.5f),
                fontSize  = 17.sp,
                textAlign = TextAlign.Center,
                lineHeight = 23.sp,
            )
        }
    }
}
