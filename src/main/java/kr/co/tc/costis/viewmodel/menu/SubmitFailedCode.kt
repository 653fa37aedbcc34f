/*
 * Builds a reducer for a failed submit that clears upload progress and sets an error message
 * carrying the response's HTTP status code.
 */
package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.data.model.MarketTipItem

import retrofit2.Response

internal class SubmitFailedCode(
    private val response: Response<MarketTipItem>
) : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState) = state.copy(
        uploadProgress = "",
        errorMessage = "등록 실패 (${response.code()})"
    )
}
