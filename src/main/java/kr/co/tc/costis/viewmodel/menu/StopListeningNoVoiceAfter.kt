/*
 * Sets only errorMessage, to the same text StopListeningNotRecognized uses; isListening and
 * isRecognizing are kept.
 */
package kr.co.tc.costis.viewmodel.menu

/** 음성을 인식하지 못한 경우 */
private object StopListeningNoVoiceAfter : (StockSearchViewModel.UIState) -> StockSearchViewModel.UIState {
    override fun invoke(s: StockSearchViewModel.UIState) = s.copy(
        errorMessage = "음성을 인식하지 못했습니다."
    )
}
