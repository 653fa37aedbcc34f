/*
 * Rewrites the newest BotStreaming message with the given text and its freshly parsed form,
 * keeping the other messages.
 */
package kr.co.tc.costis.viewmodel.menu

import kr.co.tc.costis.ui.components.base.parseBotBubbleText

/** 마지막 BotStreaming 메시지의 텍스트 갱신 */
private class UpdateLastStreamingMessage(
    private val text: String
) : (StockSearchViewModel.UIState) -> StockSearchViewModel.UIState {
    override fun invoke(s: StockSearchViewModel.UIState): StockSearchViewModel.UIState {
        val msgs = s.messages.toMutableList()
        // Only the newest streaming bubble is updated; earlier BotStreaming entries stay as they
        // are.
        val idx  = msgs.indexOfLast { it is ChatMessage.BotStreaming }
        // With no BotStreaming message idx is -1, and the copied list is returned unchanged.
        if (idx >= 0) {
            val prev = msgs[idx] as ChatMessage.BotStreaming
            msgs[idx] = prev.copy(
                text       = text,
                parsed     = parseBotBubbleText(text)
            )
        }
        return s.copy(messages = msgs)
    }
}
