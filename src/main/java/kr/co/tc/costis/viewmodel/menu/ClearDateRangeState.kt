package kr.co.tc.costis.viewmodel.menu

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

@Suppress("NOTHING_TO_INLINE")
 object ClearDateRangeState : Lambda<MarketTipViewModel.UIState>(1), Function1<MarketTipViewModel.UIState, MarketTipViewModel.UIState> {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        // All three are cleared together, so a preset never outlives its dates.
        return state.copy(startDate=null, endDate=null, datePreset=null)
    }
}
