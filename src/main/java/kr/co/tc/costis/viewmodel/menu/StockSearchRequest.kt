/*
 * Forwards a stock search for one room to the view model's stock service.
 */
package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.data.model.ChatRequest

internal suspend fun requestStockSearch(
    model: StockSearchViewModel,
    roomId: String,
    chatRequest: ChatRequest
) = model.stockApiService.searchStock(roomId, chatRequest)
