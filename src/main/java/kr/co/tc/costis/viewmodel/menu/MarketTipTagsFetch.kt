/*
 * Fetches the available tag list from the market tip API service.
 */
package kr.co.tc.costis.viewmodel.menu

import retrofit2.Response

private suspend fun fetchMarketTipTags(viewModel: MarketTipViewModel): Response<List<String>> =
    viewModel.marketTipApiService.getTagList()
