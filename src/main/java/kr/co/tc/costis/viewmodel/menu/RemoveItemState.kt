package kr.co.tc.costis.viewmodel.menu

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

import kr.co.tc.costis.data.model.MarketTipItem

@Suppress("NOTHING_TO_INLINE")
 class RemoveItemState(private val item: MarketTipItem) : Lambda<MarketTipViewModel.UIState>(1), Function1<MarketTipViewModel.UIState, MarketTipViewModel.UIState> {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        // Matches by idx, so every entry sharing it is dropped; an unknown idx changes nothing.
        return state.copy(items = state.items.filterNot { it.idx == item.idx })
    }
}
