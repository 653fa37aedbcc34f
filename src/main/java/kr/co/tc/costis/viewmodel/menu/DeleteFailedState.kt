package kr.co.tc.costis.viewmodel.menu

import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

import retrofit2.Response

@Suppress("NOTHING_TO_INLINE")
 class DeleteFailedState(private val response: Response<Unit>) : Lambda<MarketTipViewModel.UIState>(1), Function1<MarketTipViewModel.UIState, MarketTipViewModel.UIState> {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        // Puts the HTTP status in the message, e.g. a 404 response gives "삭제 실패 (404)".
        return state.copy(
            errorMessage = "삭제 실패 (${response.code()})"
        )
    }
}
