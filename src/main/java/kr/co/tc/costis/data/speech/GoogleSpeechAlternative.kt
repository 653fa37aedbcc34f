/*
 * Holds one recognition candidate, with a transcript and a confidence that may each be null.
 */
package kr.co.tc.costis.data.speech

data class GoogleSpeechAlternative(val transcript: String?, val confidence: Float?)
