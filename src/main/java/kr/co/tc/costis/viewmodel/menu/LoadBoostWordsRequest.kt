/*
 * Fetches a prompt from the common API service using a code built from a fixed prefix and the
 * company code.
 */
package kr.co.tc.costis.viewmodel.menu

import retrofit2.Response

import kr.co.tc.costis.data.api.PromptResponse

private class LoadBoostWordsRequest(private val viewModel: MarketTipViewModel, private val company: String) {
    suspend operator fun invoke(): Response<PromptResponse> {
        // API 파라미터의 {companyCode} 부분을 치환할 프롬프트 코드 생성
        val promptCode = "COS_A_STT02_$company"
        // For a company value "X1", the code sent is COS_A_STT02_X1.
        return viewModel.commonApiService.getPrompt(promptCode)
    }
}
