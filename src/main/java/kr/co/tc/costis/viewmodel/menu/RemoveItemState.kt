/*
 * Drops every item whose idx matches the given item's idx; if no item matches, the list is
 * unchanged.
 */
package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.data.model.MarketTipItem

class RemoveItemState(private val item: MarketTipItem) : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        return state.copy(items = state.items.filterNot { it.idx == item.idx })
    }
}
