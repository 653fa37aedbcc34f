/*
 * Copies the state with only errorMessage replaced; the listening and recognizing flags carry over
 * unchanged.
 */
package kr.co.tc.costis.viewmodel.menu

/** 녹음된 음성이 없을 때 */
private object StopListeningNoVoice : (StockSearchViewModel.UIState) -> StockSearchViewModel.UIState {
    override fun invoke(s: StockSearchViewModel.UIState) = s.copy(
        errorMessage = "녹음된 음성이 없습니다."
    )
}
