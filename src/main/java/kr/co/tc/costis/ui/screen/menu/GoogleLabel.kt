/*
 * Renders a Google STT model's label as 10sp text, bold when the caller marks it selected and
 * normal weight otherwise.
 */
package kr.co.tc.costis.ui.screen.menu

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kr.co.tc.costis.viewmodel.menu.GoogleSttModel

@Suppress("FunctionName")
@Composable
internal fun GoogleLabel(model: GoogleSttModel, selected: Boolean) = Text(
    text = model.label,
    fontSize = 10.sp,
    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
)
