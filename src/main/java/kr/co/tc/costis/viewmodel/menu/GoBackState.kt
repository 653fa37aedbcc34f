package kr.co.tc.costis.viewmodel.menu

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

import kr.co.tc.costis.data.model.MarketTipItem

@Suppress("NOTHING_TO_INLINE")
 class GoBackState(private val readIdx: Long?) : Lambda<MarketTipViewModel.UIState>(1), Function1<MarketTipViewModel.UIState, MarketTipViewModel.UIState> {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        // Returns to LIST and clears the selection; a null readIdx leaves items as is, otherwise
        // every item with that idx becomes read.
        return state.copy(
            step = MarketTipStep.LIST,
            // 클라이언트에서 즉시 isRead 반영 (서버 재요청 없이)
            items = if (readIdx != null) state.items.map {
                if (it.idx == readIdx) it.copy(isRead = true) else it
            } else state.items,
            selectedItem = null
        )
    }
}
