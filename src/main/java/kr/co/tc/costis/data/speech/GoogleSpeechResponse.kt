/*
 * Nullable list of recognition results parsed from the Google Speech reply.
 */
package kr.co.tc.costis.data.speech

data class GoogleSpeechResponse(val results: List<GoogleSpeechResult>?)
