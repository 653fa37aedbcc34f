/*
 * Immutable value holding an ordered tag list, a duplicate-free selected-tag set and a nullable
 * date preset.
 */
package kr.co.tc.costis.ui.screen.menu

internal data class MarketTipFilterState(
    val availableTags: List<String>,
    val selectedTags: Set<String>,
    val datePreset: String?
)
