/*
 * Clears uploadProgress and sets a fixed message for failing to recognize an audio file; all other
 * fields keep their values.
 */
package kr.co.tc.costis.viewmodel.menu

private object FileRecognitionFailedUpdate : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState) = state.copy(
        uploadProgress = "",
        errorMessage = "음성 파일 인식에 실패했습니다."
    )
}
