/*
 * Clears uploadProgress and errorMessage, sets isListening to false and empties recognizedText, so
 * the voice input returns to a blank idle state.
 */
package kr.co.tc.costis.viewmodel.menu

private object StopListeningAndResetUpdate : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState) = state.copy(
        uploadProgress = "",
        errorMessage  = null,
        isListening   = false,
        recognizedText = ""
    )
}
