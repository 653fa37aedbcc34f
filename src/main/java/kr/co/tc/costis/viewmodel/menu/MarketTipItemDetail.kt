/*
 * Requests one market tip's detail by the item's idx and returns the Retrofit Response for the
 * caller to check.
 */
package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.data.model.MarketTipItem

import retrofit2.Response

private suspend fun MarketTipViewModel.fetchItemDetail(item: MarketTipItem): Response<MarketTipItem> {
    return marketTipApiService.getDetail(item.idx)
}
