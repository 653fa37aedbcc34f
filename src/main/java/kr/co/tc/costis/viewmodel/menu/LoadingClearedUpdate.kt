/*
 * Returns a copy of the state with isInitializing set to false and every other field kept.
 */
package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.viewmodel.menu.StockSearchViewModel.UIState

internal object LoadingClearedUpdate : (UIState) -> UIState {
    override fun invoke(state: UIState): UIState {
        return state.copy(isInitializing = false)
    }
}
