package kr.co.tc.costis.viewmodel.menu

/**
 * Replaces the recognized text and clears the status; errorMessage is not reset.
 */
private class RecognizedTextUpdate(private val text: String) :
    (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(updateState: MarketTipViewModel.UIState) = updateState.copy(
        uploadProgress  = "",
        recognizedText = text
    )
}
