/*
 * Fetches the tip list the same way as fetchMarketTipList, with the same company, tags and date
 * range, but also passes lastIdx as idx.
 */
package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.data.model.MarketTipItem
import retrofit2.Response

private suspend fun fetchMarketTipPage(viewModel: MarketTipViewModel, company: String, tagParam: List<String>, lastIdx: Long, state: MarketTipViewModel.UIState): Response<List<MarketTipItem>> =
    viewModel.marketTipApiService.getList(company, tagParam, idx = lastIdx, startDate = state.startDate, endDate = state.endDate)
