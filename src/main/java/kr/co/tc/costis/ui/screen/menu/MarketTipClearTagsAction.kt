/*
 * Click handler that clears tags only when at least one tag is selected.
 */
package kr.co.tc.costis.ui.screen.menu

internal class MarketTipClearTagsAction(
    private val selectedTags: Set<String>,
    private val onClearTags: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (selectedTags.isNotEmpty()) onClearTags()
    }
}
