/*
 * Clears upload progress and sets a fixed error message that includes no status code.
 */
package kr.co.tc.costis.viewmodel.menu

internal object SubmitFailedMessage : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState) = state.copy(
        uploadProgress = "",
        errorMessage = "등록에 실패했습니다. 다시 시도해주세요."
    )
}
