/*
 * Sets an error message for a failed delete that includes the response's HTTP status code, so a
 * 404 gives "삭제 실패 (404)".
 */
package kr.co.tc.costis.viewmodel.menu

import retrofit2.Response

class DeleteFailedState(private val response: Response<Unit>) : (MarketTipViewModel.UIState) -> MarketTipViewModel.UIState {
    override fun invoke(state: MarketTipViewModel.UIState): MarketTipViewModel.UIState {
        return state.copy(
            errorMessage = "삭제 실패 (${response.code()})"
        )
    }
}
