/*
 * Fetches the COS_STT_REPLACE prompt through the view model's commonApiService and returns the raw
 * Retrofit response unchecked.
 */
package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.data.api.PromptResponse
import retrofit2.Response

internal class ReplacementsFetcher(
    private val viewModel: StockSearchViewModel,
) {
    suspend fun fetch(): Response<PromptResponse> = viewModel.commonApiService.getPrompt("COS_STT_REPLACE")
}
