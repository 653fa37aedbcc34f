/*
 * Returns step to LIST with a fixed message that details could not be loaded; selectedItem is left
 * unchanged.
 */
package kr.co.tc.costis.viewmodel.menu

private object SelectItemMissingUpdate : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState) = state.copy(
        step         = MarketTipStep.LIST,
        errorMessage = "상세 정보를 불러올 수 없습니다."
    )
}
