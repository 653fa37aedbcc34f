/*
 * Sets only the no-recorded-audio error; isListening, uploadProgress and recognizedText keep their
 * prior values.
 */
package kr.co.tc.costis.viewmodel.menu

private object StopListeningNoAudioUpdate : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState) = state.copy(
        errorMessage  = "녹음된 음성이 없습니다."
    )
}
