/*
 * Clears only isLoadingMore, the same change that MarketTipLoadMoreDone makes.
 */
package kr.co.tc.costis.viewmodel.menu

private object MarketTipLoadMoreReset : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(s: MarketTipViewModel.UIState) = s.copy(isLoadingMore = false)
}
