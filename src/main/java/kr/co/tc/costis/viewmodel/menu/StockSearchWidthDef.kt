/*
 * Fetches the prompt keyed "COS_STT_WIDTH_" plus the company through commonApiService, returning
 * null if the call throws.
 */
package kr.co.tc.costis.viewmodel.menu

internal class StockSearchWidthDef(
    private val model: StockSearchViewModel,
    private val company: String
) {
    suspend fun invoke() = runCatching {
        model.commonApiService.getPrompt("COS_STT_WIDTH_${company}")
    }.getOrNull()
}
