package kr.co.tc.costis.viewmodel.menu

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

@Suppress("NOTHING_TO_INLINE")
 object ClearFiltersState : Lambda<MarketTipViewModel.UIState>(1), Function1<MarketTipViewModel.UIState, MarketTipViewModel.UIState> {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        // Resets tag and date filters at once, the same as ClearTagsState plus
        // ClearDateRangeState.
        return state.copy(selectedTags=emptySet(), startDate=null, endDate=null, datePreset=null)
    }
}
