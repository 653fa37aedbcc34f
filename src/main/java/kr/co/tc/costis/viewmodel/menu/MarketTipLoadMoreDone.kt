package kr.co.tc.costis.viewmodel.menu

/**
 * Clears isLoadingMore without touching items or hasMore.
 */
private object MarketTipLoadMoreDone : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(s: MarketTipViewModel.UIState) = s.copy(isLoadingMore = false)
}
