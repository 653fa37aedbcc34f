/*
 * Requests the tip list for a company and tags within the state's date range, passing no idx
 * cursor, unlike fetchMarketTipPage.
 */
package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.data.model.MarketTipItem
import retrofit2.Response

private suspend fun fetchMarketTipList(viewModel: MarketTipViewModel, company: String, tagParam: List<String>, state: MarketTipViewModel.UIState): Response<List<MarketTipItem>> =
    viewModel.marketTipApiService.getList(company, tagParam, startDate = state.startDate, endDate = state.endDate)
