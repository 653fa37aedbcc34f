package kr.co.tc.costis.viewmodel.menu

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

@Suppress("NOTHING_TO_INLINE")
 object ClearErrorState : Lambda<MarketTipViewModel.UIState>(1), Function1<MarketTipViewModel.UIState, MarketTipViewModel.UIState> {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        // Only errorMessage is reset; loading flags and list data stay untouched.
        return state.copy(errorMessage=null)
    }
}
