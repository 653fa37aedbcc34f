/*
 * Sets isLoadingMore; MarketTipAppended, MarketTipLoadMoreDone and MarketTipLoadMoreReset each set
 * it back to false.
 */
package kr.co.tc.costis.viewmodel.menu

private object MarketTipLoadingMore : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(s: MarketTipViewModel.UIState) = s.copy(
        isLoadingMore = true
    )
}
