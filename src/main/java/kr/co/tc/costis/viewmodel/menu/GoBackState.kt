/*
 * Returns the UI state to the list step, clears the selected item and can mark one item as read.
 */
package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.data.model.MarketTipItem

class GoBackState(private val readIdx: Long?) : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        return state.copy(
            step = MarketTipStep.LIST,
            // 클라이언트에서 즉시 isRead 반영 (서버 재요청 없이)
            items = if (readIdx != null) state.items.map {
                // Only the item whose idx equals readIdx is marked read; a null readIdx keeps the
                // list as it is, and an unmatched idx changes nothing.
                if (it.idx == readIdx) it.copy(isRead = true) else it
            } else state.items,
            selectedItem = null
        )
    }
}
