package kr.co.tc.costis.viewmodel.menu

/**
 * Clears the progress message from MarketTipRecognizing and sets errorMessage instead.
 */
private object MarketTipRecognitionFailed : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(s: MarketTipViewModel.UIState) = s.copy(
        uploadProgress = "",
        errorMessage = "음성을 인식하지 못했습니다."
    )
}
