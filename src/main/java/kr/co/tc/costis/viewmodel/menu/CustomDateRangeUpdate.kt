package kr.co.tc.costis.viewmodel.menu

/**
 * Switches the period to CUSTOM; start and end are stored as given, unchecked.
 */
private class CustomDateRangeUpdate(
    private val start: String,
    private val end: String
) : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(updateState: MarketTipViewModel.UIState) = updateState.copy(
        period        = "CUSTOM",
        customStart   = start,
        customEnd     = end
    )
}
