package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.data.model.MarketTipItem

import retrofit2.Response

/**
 * Moves to ORIGINAL; body() can be null, so selectedItem may end up null.
 */
private class SelectItemSuccessUpdate(
    private val response: Response<MarketTipItem>
) : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState) = state.copy(
        step      = MarketTipStep.ORIGINAL,
        selectedItem = response.body()
    )
}
