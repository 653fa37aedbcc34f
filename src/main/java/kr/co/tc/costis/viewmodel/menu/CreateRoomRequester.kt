/*
 * Creates a chat room through the view model's chat service, titled with the user's query.
 */
package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.data.model.CreateRoomRequest

internal suspend fun requestCreateRoom(
    model: StockSearchViewModel,
    userId: String,
    query: String
) = model.chatApiService.createRoom(CreateRoomRequest(userId, title = query))
