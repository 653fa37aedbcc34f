/*
 * Only empties recognizedText, leaving the listening flag, progress and error fields untouched.
 */
package kr.co.tc.costis.viewmodel.menu

private object SubmitByVoiceUpdate : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState) = state.copy(
        recognizedText = ""
    )
}
