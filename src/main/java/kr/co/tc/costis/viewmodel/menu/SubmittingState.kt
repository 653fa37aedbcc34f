/*
 * Sets a fixed upload progress text and leaves every other field, including errors, unchanged.
 */
package kr.co.tc.costis.viewmodel.menu

internal object SubmittingState : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState) = state.copy(
        uploadProgress = "제보 등록 중..."
    )
}
