package kr.co.tc.costis.viewmodel.menu

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

@Suppress("NOTHING_TO_INLINE")
 class SetUserIdState(private val viewModel: MarketTipViewModel) : Lambda<MarketTipViewModel.UIState>(1), Function1<MarketTipViewModel.UIState, MarketTipViewModel.UIState> {
    /**
     * Copies the session's current user id into the state; every other field is kept.
     */
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        return state.copy(currentUserId = viewModel.sessionManager.getUserId())
    }
}
