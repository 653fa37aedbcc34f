package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.data.model.MarketTipItem

import retrofit2.Response

import kotlin.Unit

@Suppress("NOTHING_TO_INLINE")
private class DeleteItemRequest(private val viewModel: MarketTipViewModel, private val item: MarketTipItem) {
    @Suppress("NOTHING_TO_INLINE")
     suspend inline operator fun invoke(): Response<Unit> {
        return viewModel.marketTipApiService.delete(item.idx)
    }
}
