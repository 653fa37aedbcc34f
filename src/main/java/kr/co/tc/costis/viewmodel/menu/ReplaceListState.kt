/*
 * Replaces the item list with the response body; a null body, as Retrofit returns for error
 * responses, gives an empty list instead of keeping old items.
 */
package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.data.model.MarketTipItem

import retrofit2.Response

class ReplaceListState(private val response: Response<List<MarketTipItem>>) : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        return state.copy(items = response.body() ?: emptyList())
    }
}
