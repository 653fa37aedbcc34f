/*
 * One recognition result; only its first alternative's transcript is read.
 */
package kr.co.tc.costis.data.speech

data class GoogleSpeechResult(val alternatives: List<GoogleSpeechAlternative>?)
