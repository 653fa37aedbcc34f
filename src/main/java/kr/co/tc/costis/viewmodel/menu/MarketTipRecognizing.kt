/*
 * Sets a fixed progress message and empties recognizedText, so earlier recognized text is not
 * shown.
 */
package kr.co.tc.costis.viewmodel.menu

private object MarketTipRecognizing : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(s: MarketTipViewModel.UIState) = s.copy(
        uploadProgress = "음성 파일 인식 중...",
        recognizedText = ""
    )
}
