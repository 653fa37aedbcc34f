/*
 * Sets uploadProgress to the recognition-in-progress message and leaves every other field
 * unchanged.
 */
package kr.co.tc.costis.viewmodel.menu

private object StopListeningRecognizingUpdate : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState) = state.copy(uploadProgress = "음성 인식 중...")
}
