package kr.co.tc.costis.viewmodel.menu

class LoadSuspendState(private val company: String) : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        // Sets the loading flag and records the company being loaded; the current items are kept
        // until they are replaced.
        return state.copy(
            isLoading         = true,   // 스피너 표시
            errorMessage      = null,   // 이전 에러 초기화
            companyCode       = company
        )
    }
}
