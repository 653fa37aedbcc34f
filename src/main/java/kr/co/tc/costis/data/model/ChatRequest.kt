/*
 * Chat request body; each new instance defaults message_seq to the current epoch milliseconds as
 * text and company to empty.
 */
package kr.co.tc.costis.data.model

data class ChatRequest(
    val user_input: String,
    val message_seq: String = System.currentTimeMillis().toString(),
    val company: String = ""
)
