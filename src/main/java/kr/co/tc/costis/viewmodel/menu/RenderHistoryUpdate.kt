/*
 * Reducer that swaps the whole message list for the given messages and drops whatever the state
 * held before.
 */
package kr.co.tc.costis.viewmodel.menu

internal class RenderHistoryUpdate(
    private val messages: List<ChatMessage>,
) : (StockSearchViewModel.UIState) -> StockSearchViewModel.UIState {
    override fun invoke(state: StockSearchViewModel.UIState): StockSearchViewModel.UIState {
        return state.copy(messages = messages)
    }
}
