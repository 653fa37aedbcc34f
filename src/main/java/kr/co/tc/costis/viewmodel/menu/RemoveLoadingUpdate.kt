/*
 * Reducer that returns a copy of the UI state with every BotLoading message removed and the other
 * messages kept in order.
 */
package kr.co.tc.costis.viewmodel.menu

internal object RemoveLoadingUpdate : (StockSearchViewModel.UIState) -> StockSearchViewModel.UIState {
    override fun invoke(state: StockSearchViewModel.UIState): StockSearchViewModel.UIState {
        return state.copy(
            messages = state.messages.filterNot { item ->
                item is ChatMessage.BotLoading
            }
        )
    }
}
