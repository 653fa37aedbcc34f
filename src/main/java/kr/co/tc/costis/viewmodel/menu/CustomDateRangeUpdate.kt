package kr.co.tc.costis.viewmodel.menu

/**
 * Clears the date preset; start and end are stored as given, unchecked.
 */
private class CustomDateRangeUpdate(
    private val start: String,
    private val end: String
) : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState) = state.copy(
        startDate     = start,
        endDate       = end,
        datePreset    = null
    )
}
