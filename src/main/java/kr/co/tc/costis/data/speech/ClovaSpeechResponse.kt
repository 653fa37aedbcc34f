/*
 * Holds the recognized text that Gson parses from the reply, which may be null.
 */
package kr.co.tc.costis.data.speech

data class ClovaSpeechResponse(
    val text: String?
)
