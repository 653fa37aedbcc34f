/*
 * Marks listening as started and clears the previous recognizedText and any errorMessage;
 * uploadProgress is kept as it was.
 */
package kr.co.tc.costis.viewmodel.menu

private object StartListeningUpdate : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState) = state.copy(
        isListening    = true,
        recognizedText = "",
        errorMessage   = null
    )
}
