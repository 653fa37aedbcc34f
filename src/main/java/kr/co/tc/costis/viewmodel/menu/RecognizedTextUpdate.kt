/*
 * Stores the recognized text and clears uploadProgress to end the in-progress display;
 * errorMessage and isListening are left unchanged.
 */
package kr.co.tc.costis.viewmodel.menu

private class RecognizedTextUpdate(private val text: String) :
    (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState) = state.copy(
        uploadProgress  = "",
        recognizedText = text
    )
}
