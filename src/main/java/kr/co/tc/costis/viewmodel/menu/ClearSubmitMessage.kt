/*
 * Copies the UI state with its upload progress and recognized text reset to empty strings.
 */
package kr.co.tc.costis.viewmodel.menu

internal object ClearSubmitMessage : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState) = state.copy(
        uploadProgress = "",
        recognizedText = ""
    )
}
