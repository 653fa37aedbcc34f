package kr.co.tc.costis.viewmodel.menu

/**
 * Clears only isLoading; errorMessage, items and step stay as they were.
 */
private object MarketTipStopLoading : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(s: MarketTipViewModel.UIState) =
        s.copy(isLoading = false)
}
