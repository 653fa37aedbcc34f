/*
 * Replaces availableTags with the given tags and leaves every other state field as it was.
 */
package kr.co.tc.costis.viewmodel.menu

private class MarketTipTagsLoaded(private val tags: List<String>) : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(s: MarketTipViewModel.UIState) = s.copy(availableTags = tags)
}
