/*
 * Clears only the error message and leaves every other field of the UI state unchanged.
 */
package kr.co.tc.costis.viewmodel.menu

object ClearErrorState : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        return state.copy(errorMessage=null)
    }
}
