/*
 * Only turns isListening off; recognized text, progress and error fields stay as they were.
 */
package kr.co.tc.costis.viewmodel.menu

private object StopListeningUpdate : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState) = state.copy(
        isListening    = false
    )
}
