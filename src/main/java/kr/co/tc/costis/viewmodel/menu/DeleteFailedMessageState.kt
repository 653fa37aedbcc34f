/*
 * Sets a fixed Korean message saying the deletion failed, with no status code detail.
 */
package kr.co.tc.costis.viewmodel.menu

object DeleteFailedMessageState : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        return state.copy(errorMessage="삭제에 실패했습니다.")
    }
}
