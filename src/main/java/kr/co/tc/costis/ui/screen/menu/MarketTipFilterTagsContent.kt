/*
 * Draws the filter chip row: an "all" chip, one chip per available tag, then a tune icon that
 * opens or closes the date row. Selection and callbacks come from the caller. The class reads
 * selectedTags and datePreset and writes only showDateRow. Tag and icon handlers are function
 * objects built inside remember, so they persist across recompositions while their inputs are
 * unchanged.
 */
package kr.co.tc.costis.ui.screen.menu

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

internal class MarketTipFilterTagsContent(
    private val selectedTags: Set<String>,
    private val chipFontSize: TextUnit,
    private val availableTags: List<String>,
    private val showDateRow: MutableState<Boolean>,
    private val onClearTags: () -> Unit,
    private val onTagToggle: (String) -> Unit,
    private val datePreset: String?,
    private val colors: ColorScheme,
) {
    @Composable
    operator fun invoke() {
        // The "all" chip is selected when no tag is chosen and clears the current selection
        CompactTagChip(selectedTags.isEmpty(), MarketTipClearTagsAction(selectedTags, onClearTags), "전체", chipFontSize)

        for (tag in availableTags) {
            val isSelected = selectedTags.contains(tag)

            // Keyed on both callback and tag, so a new handler is built only when either one
            // changes.
            CompactTagChip(isSelected, remember(onTagToggle, tag) { MarketTipTagToggleAction(onTagToggle, tag) }, "#$tag", chipFontSize)
        }

        Box(modifier = Modifier.size(28.dp).clickable(onClick = remember(showDateRow) { MarketTipDateRowToggleAction(showDateRow) }), contentAlignment = Alignment.Center) {
            // Tinted primary while the row is open or a preset is set, so a hidden row with a
            // chosen preset still shows as active.
            Icon(Icons.Default.Tune, "기간 선택", modifier = Modifier.size(18.dp), tint = if (showDateRow.value || datePreset != null) colors.primary.copy(alpha = 0.7f) else colors.onSurfaceVariant.copy(alpha = 0.7f))
        }
    }
}
