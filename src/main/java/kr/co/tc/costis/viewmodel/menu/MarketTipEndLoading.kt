/*
 * Returns a copy of the UI state with only isLoading cleared.
 */
package kr.co.tc.costis.viewmodel.menu

private object MarketTipEndLoading : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(s: MarketTipViewModel.UIState) = s.copy(isLoading = false)
}
