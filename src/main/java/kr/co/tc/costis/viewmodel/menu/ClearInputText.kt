package kr.co.tc.costis.viewmodel.menu

private object ClearInputText : (StockSearchViewModel.UIState) -> StockSearchViewModel.UIState {
    /**
     * Only inputText is reset; every other field keeps its value.
     */
    override fun invoke(updateState: StockSearchViewModel.UIState): StockSearchViewModel.UIState {
        return updateState.copy(
            inputText = ""
        )
    }
}
