package kr.co.tc.costis.viewmodel.menu

/**
 * Sets the error without clearing uploadProgress, unlike StopListeningRetryUpdate.
 */
private object StopListeningRecognizeFailUpdate : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState) = state.copy(
        errorMessage  = "음성을 인식하지 못했습니다."
    )
}
