package kr.co.tc.costis.viewmodel.menu

/** 처리 중 상태로 전환 */
private object StopListeningProcessing : (StockSearchViewModel.UIState) -> StockSearchViewModel.UIState {
    /**
     * Only isRecognizing is set; isListening keeps whatever value s had.
     */
    override fun invoke(s: StockSearchViewModel.UIState) = s.copy(
        isRecognizing = true
    )
}
