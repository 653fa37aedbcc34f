package kr.co.tc.costis.viewmodel.menu

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

import kr.co.tc.costis.data.model.MarketTipItem

import retrofit2.Response

@Suppress("NOTHING_TO_INLINE")
 class ReplaceListState(private val response: Response<List<MarketTipItem>>) : Lambda<MarketTipViewModel.UIState>(1), Function1<MarketTipViewModel.UIState, MarketTipViewModel.UIState> {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        // A null body, as on an error response, empties the list rather than keeping the old
        // items.
        return state.copy(items = response.body() ?: emptyList())
    }
}
