/*
 * Renders a Whisper model's label as 11sp text, bold when the caller marks it selected and normal
 * weight otherwise.
 */
package kr.co.tc.costis.ui.screen.menu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kr.co.tc.costis.viewmodel.menu.WhisperModel

@Suppress("FunctionName")
@Composable
internal fun WhisperLabel(model: WhisperModel, selected: Boolean) = Text(
    text = model.label,
    fontSize = 11.sp,
    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
)
