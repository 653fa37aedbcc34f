package kr.co.tc.costis.viewmodel.menu

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

@Suppress("NOTHING_TO_INLINE")
 object DeleteFailedMessageState : Lambda<MarketTipViewModel.UIState>(1), Function1<MarketTipViewModel.UIState, MarketTipViewModel.UIState> {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        // Fixed message with no status code, unlike DeleteFailedState, which shows
        // response.code().
        return state.copy(errorMessage="삭제에 실패했습니다.")
    }
}
