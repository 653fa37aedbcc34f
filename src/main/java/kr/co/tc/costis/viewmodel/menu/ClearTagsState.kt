/*
 * Empties the selected tags with an empty set rather than null, and leaves the dates untouched.
 */
package kr.co.tc.costis.viewmodel.menu

object ClearTagsState : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        return state.copy(selectedTags=emptySet())
    }
}
