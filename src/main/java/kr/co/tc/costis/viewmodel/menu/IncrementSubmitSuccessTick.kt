/*
 * Bumps the submit success counter by one, so every success yields a changed state value.
 */
package kr.co.tc.costis.viewmodel.menu

internal object IncrementSubmitSuccessTick : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState) = state.copy(
        submitSuccessTick = state.submitSuccessTick + 1
    )
}
