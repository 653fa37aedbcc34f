/*
 * Fetches the prompt keyed "COS_A_STT01_" plus the company through commonApiService, returning
 * null if the call throws.
 */
package kr.co.tc.costis.viewmodel.menu

internal class StockSearchBoostDef(
    private val model: StockSearchViewModel,
    private val company: String
) {
    suspend fun invoke() = runCatching {
        model.commonApiService.getPrompt("COS_A_STT01_${company}")
    }.getOrNull()
}
