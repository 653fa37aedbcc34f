/*
 * Holds the body of the prompt-by-code lookup, where any field may be null.
 */
package kr.co.tc.costis.data.api

data class PromptResponse(
    val code: String?,
    val etc: String?,
    val prompt: String?
)
