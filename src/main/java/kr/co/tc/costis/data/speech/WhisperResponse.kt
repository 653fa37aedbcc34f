/*
 * Reply body whose nullable text holds the transcription.
 */
package kr.co.tc.costis.data.speech

data class WhisperResponse(val text: String?)
