/*
 * Stores the recognized text and clears the progress message that MarketTipRecognizing sets,
 * leaving errorMessage untouched.
 */
package kr.co.tc.costis.viewmodel.menu

private class MarketTipRecognized(private val text: String) : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(s: MarketTipViewModel.UIState) = s.copy(
        uploadProgress = "",
        recognizedText = text
    )
}
