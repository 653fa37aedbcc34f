package kr.co.tc.costis.viewmodel.menu

import retrofit2.Response

import kr.co.tc.costis.data.model.MarketTipItem

@Suppress("NOTHING_TO_INLINE")
private class LoadListSilentRequest(private val viewModel: MarketTipViewModel, private val company: String, private val tagParam: List<String>, private val cur: MarketTipViewModel.UIState) {
    @Suppress("NOTHING_TO_INLINE")
     suspend inline operator fun invoke(): Response<List<MarketTipItem>> {
        return viewModel.marketTipApiService.getList(
            company     = company,
            tags        = tagParam,
            startDate   = cur.startDate,
            endDate     = cur.endDate
        )
    }
}
