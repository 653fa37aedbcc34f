/*
 * Clears progress and error, stops listening and empties recognizedText; it sets the same four
 * fields as StopListeningAndResetUpdate.
 */
package kr.co.tc.costis.viewmodel.menu

private object ResetInputUpdate : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState) = state.copy(
        uploadProgress = "",
        errorMessage = null,
        isListening = false,
        recognizedText = ""
    )
}
