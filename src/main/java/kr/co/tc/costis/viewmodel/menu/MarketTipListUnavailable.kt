/*
 * Sets a fixed error message and clears isLoading, leaving items and step unchanged.
 */
package kr.co.tc.costis.viewmodel.menu

private object MarketTipListUnavailable : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(s: MarketTipViewModel.UIState) = s.copy(
        errorMessage = "목록을 불러올 수 없습니다.",
        isLoading = false
    )
}
