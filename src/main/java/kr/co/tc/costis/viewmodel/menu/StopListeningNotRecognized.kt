/*
 * Replaces errorMessage with a not-recognized notice, leaving isListening and isRecognizing as
 * they were.
 */
package kr.co.tc.costis.viewmodel.menu

/** 음성을 인식하지 못한 경우 */
private object StopListeningNotRecognized : (StockSearchViewModel.UIState) -> StockSearchViewModel.UIState {
    override fun invoke(s: StockSearchViewModel.UIState) = s.copy(
        errorMessage   = "음성을 인식하지 못했습니다."
    )
}
