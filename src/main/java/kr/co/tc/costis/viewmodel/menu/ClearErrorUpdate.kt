package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.viewmodel.menu.StockSearchViewModel.UIState

/**
 * Sets errorMessage to null and keeps the messages and the loading flag.
 */
internal object ClearErrorUpdate : (UIState) -> UIState {
    override fun invoke(state: UIState): UIState {
        return state.copy(errorMessage = null)
    }
}
