/*
 * Copies the user id from the view model's session manager into state when the update runs, not
 * when it is created.
 */
package kr.co.tc.costis.viewmodel.menu

class SetUserIdState(private val viewModel: MarketTipViewModel) : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        return state.copy(currentUserId = viewModel.sessionManager.getUserId())
    }
}
