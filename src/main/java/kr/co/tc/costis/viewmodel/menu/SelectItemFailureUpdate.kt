/*
 * State update for an unsuccessful detail request that returns step to LIST and puts the HTTP
 * status in the message, so a 404 reads "상세 조회 실패 (404)".
 */
package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.data.model.MarketTipItem

import retrofit2.Response

private class SelectItemFailureUpdate(
    private val response: Response<MarketTipItem>
) : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState) = state.copy(
        step         = MarketTipStep.LIST,
        errorMessage = "상세 조회 실패 (${response.code()})"
    )
}
