/*
 * Returns a copy of the state with an empty message list and all other fields kept.
 */
package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.viewmodel.menu.StockSearchViewModel.UIState

internal object ClearChatUpdate : (UIState) -> UIState {
    override fun invoke(state: UIState): UIState {
        return state.copy(messages = emptyList())
    }
}
