/*
 * Pairs a GoogleSpeechConfig with a GoogleSpeechAudio in one request body.
 */
package kr.co.tc.costis.data.speech

data class GoogleSpeechRequest(
    val config: GoogleSpeechConfig,
    val audio: GoogleSpeechAudio
)
