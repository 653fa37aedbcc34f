/*
 * Clears uploadProgress and sets the error asking the user to try again, unlike
 * StopListeningRecognizeFailUpdate, which keeps the progress text.
 */
package kr.co.tc.costis.viewmodel.menu

private object StopListeningRetryUpdate : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState) = state.copy(
        uploadProgress  = "",
        errorMessage   = "음성을 인식하지 못했습니다. 다시 시도해주세요."
    )
}
