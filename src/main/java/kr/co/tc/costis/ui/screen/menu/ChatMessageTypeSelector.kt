/*
 * Maps each chat message variant to its own fixed string tag.
 */
package kr.co.tc.costis.ui.screen.menu

import kr.co.tc.costis.viewmodel.menu.ChatMessage

internal object ChatMessageTypeSelector : (ChatMessage) -> String {
    /**
     * The when has no else branch, so adding a ChatMessage subtype will not compile until it gets
     * a tag here.
     */
    override fun invoke(msg: ChatMessage): String = when (msg) {
        is ChatMessage.UserMessage -> "user"
        is ChatMessage.BotText -> "botText"
        is ChatMessage.BotStockTable -> "botTable"
        is ChatMessage.BotStreaming -> "botStream"
        is ChatMessage.BotLoading -> "botLoading"
        is ChatMessage.DateDivider -> "date"
    }
}
