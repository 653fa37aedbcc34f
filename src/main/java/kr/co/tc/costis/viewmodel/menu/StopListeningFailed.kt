/*
 * Copies the state, turning isRecognizing off and setting a failure message; isListening stays
 * unchanged.
 */
package kr.co.tc.costis.viewmodel.menu

/** 음성 인식 실패 */
private object StopListeningFailed : (StockSearchViewModel.UIState) -> StockSearchViewModel.UIState {
    override fun invoke(s: StockSearchViewModel.UIState) = s.copy(
        isRecognizing = false,
        errorMessage = "음성 인식에 실패했습니다."
    )
}
