/*
 * Reduces a chat message to its id, returned as an untyped Any value.
 */
package kr.co.tc.costis.ui.screen.menu

import kr.co.tc.costis.viewmodel.menu.ChatMessage

internal object ChatMessageIdSelector : (ChatMessage) -> Any {
    override fun invoke(msg: ChatMessage): Any {
        return msg.id
    }
}
