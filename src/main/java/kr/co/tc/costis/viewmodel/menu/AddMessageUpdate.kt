/*
 * Returns a new state with the one held chat message appended after the existing messages.
 */
package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.viewmodel.menu.StockSearchViewModel.UIState

internal class AddMessageUpdate(
    private val msg: ChatMessage
) : (UIState) -> UIState {
    override fun invoke(state: UIState): UIState {
        return state.copy(messages = state.messages + msg)
    }
}
