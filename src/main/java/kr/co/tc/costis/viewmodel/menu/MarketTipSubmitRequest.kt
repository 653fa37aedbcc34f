/*
 * Wraps one tip submission: it holds the user, company and content, and on invoke sends them as a
 * request through the view model's API service.
 */
package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.data.model.MarketTipItem
import kr.co.tc.costis.data.model.MarketTipRequest

import retrofit2.Response

internal class MarketTipSubmitRequest(
    private val model: MarketTipViewModel,
    private val userId: String,
    private val company: String,
    private val content: String
) {
    /**
     * Suspends until the call completes and hands back the raw response for the caller to check.
     */
    suspend operator fun invoke(): Response<MarketTipItem> {
        return model.marketTipApiService.submit(
            MarketTipRequest(
                userId,
                company,
                content
            )
        )
    }
}
