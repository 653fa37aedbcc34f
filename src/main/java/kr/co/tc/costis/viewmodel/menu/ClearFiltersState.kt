/*
 * Resets every filter at once: the tag selection becomes empty, and the date range and preset
 * become null.
 */
package kr.co.tc.costis.viewmodel.menu

object ClearFiltersState : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        return state.copy(selectedTags=emptySet(), startDate=null, endDate=null, datePreset=null)
    }
}
