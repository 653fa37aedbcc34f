/*
 * Sends a delete for the item's idx through the view model's market tip API service and returns
 * the raw Retrofit response unchecked.
 */
package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.data.model.MarketTipItem

import retrofit2.Response

private class DeleteItemRequest(private val viewModel: MarketTipViewModel, private val item: MarketTipItem) {
    suspend operator fun invoke(): Response<Unit> {
        return viewModel.marketTipApiService.delete(item.idx)
    }
}
