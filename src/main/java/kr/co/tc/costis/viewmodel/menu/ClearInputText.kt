package kr.co.tc.costis.viewmodel.menu

private object ClearInputText : (StockSearchViewModel.UIState) -> StockSearchViewModel.UIState {
    /**
     * Only recognizedText is reset; every other field keeps its value.
     */
    override fun invoke(updateState: StockSearchViewModel.UIState): StockSearchViewModel.UIState {
        return updateState.copy(
            recognizedText = ""
        )
    }
}
