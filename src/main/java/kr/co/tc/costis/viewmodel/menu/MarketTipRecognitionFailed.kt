package kr.co.tc.costis.viewmodel.menu

/**
 * Clears the progress message from MarketTipRecognizing and sets errorMsg instead.
 */
private object MarketTipRecognitionFailed : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(s: MarketTipViewModel.UIState) = s.copy(
        successMsg = "",
        errorMsg = "음성을 인식하지 못했습니다."
    )
}
