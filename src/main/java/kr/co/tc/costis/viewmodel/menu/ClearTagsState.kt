package kr.co.tc.costis.viewmodel.menu

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

@Suppress("NOTHING_TO_INLINE")
 object ClearTagsState : Lambda<MarketTipViewModel.UIState>(1), Function1<MarketTipViewModel.UIState, MarketTipViewModel.UIState> {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        // Clears tag filters only; any date range and preset stay in effect.
        return state.copy(selectedTags=emptySet())
    }
}
