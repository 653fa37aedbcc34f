/*
 * Builds a state update that writes a chosen date range and its preset name into the UI state.
 */
package kr.co.tc.costis.viewmodel.menu

import java.time.LocalDate

class ApplyDatePresetState(private val start: LocalDate, private val end: LocalDate, private val preset: String) : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        // LocalDate.toString gives ISO yyyy-MM-dd text, so dates are kept as strings in state.
        return state.copy(startDate = start.toString(),
            endDate   = end.toString(),
            datePreset= preset)
    }
}
