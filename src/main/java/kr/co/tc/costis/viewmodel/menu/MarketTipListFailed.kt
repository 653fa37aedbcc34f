package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.data.model.MarketTipItem
import retrofit2.Response

/**
 * Leaves items and step as they were; errorMessage carries the HTTP status code.
 */
private class MarketTipListFailed(private val response: Response<List<MarketTipItem>>) : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(s: MarketTipViewModel.UIState) = s.copy(
        errorMessage = "목록 조회 실패 (${response.code()})",
        isLoading = false
    )
}
