/*
 * Resets start date, end date and preset together so no half-cleared range remains; tags stay as
 * they are.
 */
package kr.co.tc.costis.viewmodel.menu

object ClearDateRangeState : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        return state.copy(startDate=null, endDate=null, datePreset=null)
    }
}
