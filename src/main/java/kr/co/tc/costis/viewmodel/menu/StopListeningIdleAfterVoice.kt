package kr.co.tc.costis.viewmodel.menu

/** 처리 중 상태 해제 */
private object StopListeningIdleAfterVoice : (StockSearchViewModel.UIState) -> StockSearchViewModel.UIState {
    /**
     * Clears isRecognizing only; any errorMessage already set is kept.
     */
    override fun invoke(s: StockSearchViewModel.UIState) = s.copy(isRecognizing = false)
}
