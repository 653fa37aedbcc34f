/*
 * Renders an STT engine's label as 13sp text, bold when the caller marks it selected and normal
 * weight otherwise.
 */
package kr.co.tc.costis.ui.screen.menu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kr.co.tc.costis.viewmodel.menu.SttEngine

@Suppress("FunctionName")
@Composable
internal fun EngineLabel(engine: SttEngine, selected: Boolean) = Text(
    text = engine.label,
    fontSize = 13.sp,
    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
)
