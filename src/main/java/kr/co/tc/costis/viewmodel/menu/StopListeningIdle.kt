package kr.co.tc.costis.viewmodel.menu

/** 듣기 상태 해제 */
private object StopListeningIdle : (StockSearchViewModel.UIState) -> StockSearchViewModel.UIState {
    /**
     * Only isListening changes; errorMessage and isRecognizing carry over unchanged.
     */
    override fun invoke(s: StockSearchViewModel.UIState) = s.copy(isListening = false)
}
