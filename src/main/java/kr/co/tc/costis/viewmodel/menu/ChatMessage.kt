/*
 * Defines every kind of row a chat list can hold: user text, finished bot text, streaming bot
 * text, a loading placeholder, a stock table and a date divider. The two bot text kinds run
 * parseBotBubbleText on their text when constructed. A copy that changes only text keeps the old
 * parsed value, because copy defaults each field to its current value.
 */
package kr.co.tc.costis.viewmodel.menu

import java.util.UUID

import kr.co.tc.costis.ui.components.base.ParsedBotBubbleText
import kr.co.tc.costis.ui.components.base.parseBotBubbleText

sealed class ChatMessage {
    /**
     * Each kind defaults this to a fresh random UUID, so two messages with equal text still get
     * distinct ids.
     */
    abstract val id: String
    abstract val time: String?

    data class UserMessage(
        val text: String,
        override val time: String? = null,
        override val id: String = UUID.randomUUID().toString()
    ) : ChatMessage()

    /** 텍스트 봇 응답 */
    data class BotText(
        val text: String,
        override val time: String? = null,
        override val id: String = UUID.randomUUID().toString(),
        val parsed: ParsedBotBubbleText = parseBotBubbleText(text)
    ) : ChatMessage()

    /** 스트리밍 중 텍스트 누적 봇 응답 */
    data class BotStreaming(
        val text: String,
        override val time: String? = null,
        override val id: String = UUID.randomUUID().toString(),
        val parsed: ParsedBotBubbleText = parseBotBubbleText(text)
    ) : ChatMessage()

    /** 로딩 중 봇 응답 */
    data class BotLoading(
        val text: String? = null,
        override val time: String? = null,
        override val id: String = UUID.randomUUID().toString()
    ) : ChatMessage()

    /**
     * Carries StockTableData instead of text.
     */
    data class BotStockTable(
        val data: StockTableData,
        override val time: String? = null,
        override val id: String = UUID.randomUUID().toString()
    ) : ChatMessage()

    /**
     * A date row; it still carries an id and a time like real messages.
     */
    data class DateDivider(
        val date: String,
        override val time: String? = null,
        override val id: String = UUID.randomUUID().toString()
    ) : ChatMessage()
}
