/*
 * Reducer that puts a finished message in place of the newest BotStreaming placeholder and moves
 * the placeholder's id onto it. All other state fields are copied unchanged.
 */
package kr.co.tc.costis.viewmodel.menu

internal class ReplaceLastStreamingUpdate(
    private val msg: ChatMessage,
) : (StockSearchViewModel.UIState) -> StockSearchViewModel.UIState {
    override fun invoke(state: StockSearchViewModel.UIState): StockSearchViewModel.UIState {
        // Works on a copy so the list in the incoming state is never mutated.
        val updated = ArrayList(state.messages)
        // Picks the newest placeholder: in [UserMessage, BotStreaming, BotStreaming], index 2 is
        // replaced and the earlier one stays.
        val streamingIdx = updated.indexOfLast { it is ChatMessage.BotStreaming }
        // If no placeholder is found, msg is dropped and the state comes back with an unchanged
        // copy of the list.
        if (streamingIdx >= 0) {
            // The replacement keeps the id of the streaming placeholder it takes over
            updated[streamingIdx] = when (msg) {
                is ChatMessage.BotText        -> msg.copy(id = updated[streamingIdx].id)
                is ChatMessage.BotStockTable  -> msg.copy(id = updated[streamingIdx].id)
                is ChatMessage.UserMessage    -> msg.copy(id = updated[streamingIdx].id)
                is ChatMessage.BotStreaming -> msg.copy(id = updated[streamingIdx].id)
                is ChatMessage.BotLoading ->  msg.copy(id = updated[streamingIdx].id)
                is ChatMessage.DateDivider -> msg.copy(id = updated[streamingIdx].id)
            }
        }
        return state.copy(messages = updated)
    }
}
