/*
 * State update for a failed recognition that clears uploadProgress and sets an error message
 * ending with the exception's own message text.
 */
package kr.co.tc.costis.viewmodel.menu

private class RecognitionErrorUpdate(private val e: Exception) :
    (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState) = state.copy(
        uploadProgress  = "",
        errorMessage   = "음성 인식에 실패했습니다: ${e.message}"
    )
}
