package kr.co.tc.costis.viewmodel.menu

private object ClearInputText : (StockSearchViewModel.UIState) -> StockSearchViewModel.UIState {
    /**
     * Only recognizedText is reset; every other field keeps its value.
     */
    override fun invoke(state: StockSearchViewModel.UIState): StockSearchViewModel.UIState {
        return state.copy(
            recognizedText = ""
        )
    }
}
