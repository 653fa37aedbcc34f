/*
 * Maps a UI state to the start of a listening session: listening is turned on and the text and
 * error are cleared.
 */
package kr.co.tc.costis.viewmodel.menu

private object StartListeningState : (StockSearchViewModel.UIState) -> StockSearchViewModel.UIState {
    override fun invoke(state: StockSearchViewModel.UIState): StockSearchViewModel.UIState {
        return state.copy(
            isListening = true,
            recognizedText = "",
            errorMessage = null
        )
    }
}
