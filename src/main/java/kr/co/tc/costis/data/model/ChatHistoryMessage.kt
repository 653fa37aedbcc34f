/*
 * Chat history entry with role and content; regDt is optional and defaults to null.
 */
package kr.co.tc.costis.data.model

data class ChatHistoryMessage(
    val role: String,
    val content: String,
    val regDt: String? = null
)
