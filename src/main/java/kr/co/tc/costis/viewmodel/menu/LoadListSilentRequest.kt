/*
 * Fetches the market tip list for a company through the API service, filtered by the given tags
 * and by a date range.
 */
package kr.co.tc.costis.viewmodel.menu

import retrofit2.Response

import kr.co.tc.costis.data.model.MarketTipItem

private class LoadListSilentRequest(private val viewModel: MarketTipViewModel, private val company: String, private val tagParam: List<String>, private val cur: MarketTipViewModel.UIState) {
    suspend operator fun invoke(): Response<List<MarketTipItem>> {
        // The dates come from the state snapshot cur passed in at construction, so later state
        // changes do not affect this request.
        return viewModel.marketTipApiService.getList(
            company     = company,
            tags        = tagParam,
            startDate   = cur.startDate,
            endDate     = cur.endDate
        )
    }
}
