package kr.co.tc.costis.viewmodel.menu

/**
 * Returns input to idle: stops listening and clears text, status and error.
 */
private object ResetInputUpdate : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(updateState: MarketTipViewModel.UIState) = updateState.copy(
        uploadProgress = "",
        errorMessage = null,
        isListening = false,
        recognizedText = ""
    )
}
